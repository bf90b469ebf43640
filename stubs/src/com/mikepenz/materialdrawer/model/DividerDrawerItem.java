/*
 * Stand-in for MaterialDrawer's DividerDrawerItem: a thin line between rows, not selectable.
 */
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;

public class DividerDrawerItem extends AbstractDrawerItem<DividerDrawerItem, DividerDrawerItem.ViewHolder> {

    public DividerDrawerItem() {
        mSelectable = false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        // Fixed 0 with no layout, so generateView below builds the line in code instead of
        // inflating it from a divider layout as MaterialDrawer does.
        return 0;
    }

    @Override
    public ViewHolderFactory getFactory() {
        return new ViewHolderFactory<ViewHolder>() {
            @Override
            public ViewHolder create(View v) {
                return new ViewHolder(v);
            }
        };
    }

    @Override
    public void bindView(ViewHolder holder) {
        holder.itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public View generateView(Context ctx, ViewGroup parent) {
        View view = new View(ctx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) ctx.getResources().getDisplayMetrics().density)));
        bindView(new ViewHolder(view));
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
