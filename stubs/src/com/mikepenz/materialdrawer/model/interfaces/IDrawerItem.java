/*
 * Stand-in for MaterialDrawer's IDrawerItem: a row of the drawer, which makes its own view.
 */
package com.mikepenz.materialdrawer.model.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface IDrawerItem<T, VH extends RecyclerView.ViewHolder> {
    long getIdentifier();

    boolean isSelectable();

    boolean isEnabled();

    boolean isSelected();

    T withSetSelected(boolean selected);

    View generateView(Context ctx, ViewGroup parent);
}
