package pl.wm.coreguide.libraries.drawer;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

import pl.wm.coreguide.R;

/**
 * A separator row in the drawer's divider colour.
 */
public class CustomDividerDrawerItem extends DividerDrawerItem {
    @Override
    public void bindView(ViewHolder holder) {
        holder.itemView.setBackgroundColor(holder.itemView.getContext().getColor(R.color.drawer_divider));
    }
}
