/*
 * Stand-in for MaterialDrawer's Drawer: a DrawerLayout whose slider shows the account header and
 * a row per drawer item, made by the item itself. A tapped row that is enabled goes to the click
 * listener, and unless the listener consumes it the drawer closes.
 */
package com.mikepenz.materialdrawer;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class Drawer {

    public interface OnDrawerItemClickListener {
        boolean onItemClick(View view, int position, IDrawerItem drawerItem);
    }

    public interface OnDrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerSlide(View drawerView, float slideOffset);
    }

    private final DrawerLayout mDrawerLayout;
    private final LinearLayout mRows;
    private final List<IDrawerItem> mItems = new ArrayList<>();
    private OnDrawerItemClickListener mOnDrawerItemClickListener;

    Drawer(DrawerLayout drawerLayout, LinearLayout rows) {
        mDrawerLayout = drawerLayout;
        mRows = rows;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public void setOnDrawerItemClickListener(OnDrawerItemClickListener listener) {
        mOnDrawerItemClickListener = listener;
    }

    public OnDrawerItemClickListener getOnDrawerItemClickListener() {
        return mOnDrawerItemClickListener;
    }

    public List<IDrawerItem> getDrawerItems() {
        return new ArrayList<>(mItems);
    }

    public void setItems(List<IDrawerItem> items) {
        mItems.clear();
        mItems.addAll(items);
        mRows.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            final IDrawerItem item = mItems.get(i);
            View row = item.generateView(mRows.getContext(), mRows);
            if (item.isEnabled()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRowClick(v, position, item);
                    }
                });
            }
            mRows.addView(row);
        }
    }

    /**
     * With fireOnClick false nothing happens; MaterialDrawer still selects the item without
     * calling the listener.
     */
    void setSelection(int position, boolean fireOnClick) {
        if (position >= 0 && position < mItems.size() && fireOnClick) {
            onRowClick(mRows.getChildAt(position), position, mItems.get(position));
        }
    }

    private void onRowClick(View view, int position, IDrawerItem item) {
        if (item.isSelectable()) {
            for (IDrawerItem other : mItems) {
                // Only flags change and rows are not redrawn, whereas MaterialDrawer refreshes the
                // list to show the selection.
                other.withSetSelected(other == item);
            }
        }
        boolean consumed = mOnDrawerItemClickListener != null
                && mOnDrawerItemClickListener.onItemClick(view, position, item);
        if (!consumed) {
            closeDrawer();
        }
    }
}
