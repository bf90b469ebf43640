/*
 * A navigation-drawer row built from a database menus record. The constructor classifies the
 * record once into MenuType: ITEM if it has a parent, PARENT if it has children, otherwise
 * SECTION. bindView uses that type, plus a "header" record type for the background, to choose row
 * height, text colour and background colour. The name, icon glyph and description shown come from
 * the menus record. ItemFactory creates the ViewHolder that bindView casts to and that locates the
 * icon, name and description views in drawer_primary.
 */
package pl.wm.coreguide.libraries.drawer;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import pl.wm.coreguide.R;
import pl.wm.database.menus;
import pl.wm.mobilneapi.ui.helpers.FontFactory;

public class CustomPrimaryDrawerItem extends PrimaryDrawerItem implements MenuDrawerItem {
	protected StringHolder description;
	protected ColorHolder descriptionTextColor;
	protected menus menu;
	/**
	 * Fixed in the constructor. Later changes to the record's parent or children do not reclassify
	 * the row.
	 */
	protected final MenuType menuType;

	/**
	 * The parent test runs first, so a child that has children of its own is still ITEM. Example:
	 * no parent and 3 children gives PARENT; no parent and 0 children gives SECTION.
	 */
	protected MenuType getMenuType(menus menu) {
		return menu.hasParent() ? MenuType.ITEM : menu.getMenusList().size() > 0 ? MenuType.PARENT : MenuType.SECTION;
	}

	@Override
	public menus getMenu() {
		return menu;
	}

	public CustomPrimaryDrawerItem(menus menu) {
		this.menu = menu;
		menuType = getMenuType(menu);
		// Rows never keep a selected state in the drawer.
		withSelectable(false);
	}

	@Override
	public CustomPrimaryDrawerItem withDescription(String s) {
		// The holder is kept only for getDescription(); bindView shows menu.getDescription()
		// instead.
		this.description = new StringHolder(s);
		return this;
	}

	@Override
	public CustomPrimaryDrawerItem withDescription(@StringRes int descriptionRes) {
		this.description = new StringHolder(descriptionRes);
		return this;
	}

	@Override
	public CustomPrimaryDrawerItem withDescriptionTextColor(@ColorInt int descriptionTextColor) {
		this.descriptionTextColor = ColorHolder.fromColor(descriptionTextColor);
		return this;
	}

	@Override
	public CustomPrimaryDrawerItem withDescriptionTextColorRes(@ColorRes int descriptionTextColorRes) {
		this.descriptionTextColor = ColorHolder.fromColorRes(descriptionTextColorRes);
		return this;
	}

	@Override
	public StringHolder getDescription() {
		return description;
	}

	@Override
	public ColorHolder getDescriptionTextColor() {
		return descriptionTextColor;
	}

	@Override
	public CustomPrimaryDrawerItem withBadge(String badge) {
		return null;
	}

	@Override
	public CustomPrimaryDrawerItem withBadge(int badgeRes) {
		return null;
	}

	@Override
	public CustomPrimaryDrawerItem withBadge(StringHolder badge) {
		return null;
	}

	@Override
	public StringHolder getBadge() {
		return null;
	}

	@Override
	public CustomPrimaryDrawerItem withBadgeStyle(BadgeStyle badgeStyle) {
		return null;
	}

	@Override
	public BadgeStyle getBadgeStyle() {
		return null;
	}


	@Override
	@LayoutRes
	public int getLayoutRes() {
		return R.layout.drawer_primary;
	}

	@Override
	public void bindView(PrimaryDrawerItem.ViewHolder holder) {
		Context ctx = holder.itemView.getContext();

		// The cast holds because getFactory() creates this class's ViewHolder for every row of
		// this item.
		ViewHolder viewHolder = (ViewHolder)holder;

		// A long identifier outside int range is truncated by the cast.
		viewHolder.itemView.setId((int) getIdentifier());
		viewHolder.itemView.setSelected(isSelected());
		// Tagging the view with the item lets code holding only the view get back to this item.
		viewHolder.itemView.setTag(this);

		int bgColor = getBgColor(ctx);

		StringHolder.applyTo(this.getName(), viewHolder.name);

		//set the icon
		if(menu.getIcon().length() > 0){
			//set the item icon
			viewHolder.icon.setImageDrawable(
					new IconicsDrawable(ctx)
							.icon(menu.getIcon().charAt(0))
							.typeface(FontFactory.getInstance().getFont(getIconFontName(ctx), ctx))
							.actionBar()
							.color(getIconFontColor(ctx))
			);
			// Only the first character of the icon string is drawn, as a glyph from the font named
			// by getIconFontName().
			viewHolder.icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, not GONE, keeps the icon's space so names line up with rows that have
			// icons.
			viewHolder.icon.setVisibility(View.INVISIBLE);
		}

		// Overwrites the text set from getName() above with the record's own name.
		viewHolder.name.setText(menu.getName());

		int textColor = getTextColor(ctx);

		viewHolder.name.setTextColor(textColor);

		viewHolder.itemView.setBackgroundColor(bgColor);

		int height = getRowHeight(ctx);
		// Height follows menuType: ITEM rows use the custom item dimension, every other type uses
		// the standard primary item height.
		viewHolder.itemView.getLayoutParams().height = height;

		String menuDescription = this.menu.getDescription();
		if (menuDescription != null && !menuDescription.isEmpty()){

			viewHolder.description.setText(menuDescription);
			viewHolder.description.setVisibility(View.VISIBLE);
		}else{
			// Visibility is set on every bind so a recycled view does not keep a previous row's
			// description.
			viewHolder.description.setVisibility(View.GONE);
		}

		onPostBindView(this, viewHolder.itemView);
	}


	protected String getIconFontName(Context ctx) {
		return ctx.getString(R.string.font_fontello);
	}

	/**
	 * Protected hooks like this one let subclasses restyle rows per MenuType without overriding
	 * bindView.
	 */
	protected int getRowHeight(Context ctx) {
		int result;
		switch (menuType) {
			case ITEM:
				result = (int)ctx.getResources().getDimension(R.dimen.material_drawer_custom_item_primary);
				break;
			default:
				result = (int)ctx.getResources().getDimension(R.dimen.material_drawer_item_primary);
		}
		return result;
	}

	protected int getTextColor(Context ctx) {
		int result;
		switch (menuType) {
			case ITEM:
				result = ctx.getResources().getColor(R.color.drawer_item_text);
				break;
			case PARENT:
				result = ctx.getResources().getColor(R.color.drawer_parent_text);
				break;
			case SECTION:
				result = ctx.getResources().getColor(R.color.drawer_section_text);
				break;
			default:
				result = ctx.getResources().getColor(R.color.drawer_item_text);
		}
		return result;
	}

	protected int getIconFontColor(Context context) {
		return context.getResources().getColor(R.color.drawer_item_icon);
	}

	/**
	 * Text colour depends only on menuType, but the background also checks the record type.
	 */
	protected int getBgColor(Context ctx) {
		int result;

		menus menu = getMenu();

		// A "header" record (case-insensitive) always gets the parent background, whatever its
		// MenuType.
		if(menu.getType().equalsIgnoreCase("header")){
			result = ctx.getResources().getColor(R.color.drawer_parent_bg);
		} else {
			switch (menuType){
				case ITEM:
					result = ctx.getResources().getColor(R.color.drawer_item_bg);
					break;
				case PARENT:
					result = ctx.getResources().getColor(R.color.drawer_parent_bg);
					break;
				case SECTION:
					result = ctx.getResources().getColor(R.color.drawer_section_bg);
					break;
				default:
					result = ctx.getResources().getColor(R.color.drawer_item_bg);
			}
		}

		return result;
	}

	@Override
	public ViewHolderFactory getFactory() {
		// Returns a new factory on each call; the factory holds no state.
		return new ItemFactory();
	}

	//The Factory to create the Item
	public static class ItemFactory implements ViewHolderFactory<ViewHolder> {
		@Override
		public ViewHolder create(View v) {
			return new ViewHolder(v);
		}
	}


	/**
	 * Looks up the three views once per inflated row so bindView can reuse them on recycling.
	 */
	protected static class ViewHolder extends PrimaryDrawerItem.ViewHolder {
		public View view;
		public ImageView icon;
		public TextView name;
		public TextView description;

		public ViewHolder(View view) {
			super(view);
			this.view = view;
			this.icon = (ImageView) view.findViewById(R.id.material_drawer_icon);
			this.name = (TextView) view.findViewById(R.id.material_drawer_name);
			this.description = (TextView) view.findViewById(R.id.material_drawer_description);
		}
	}

	protected enum MenuType {
		SECTION, PARENT, ITEM
	}

}
