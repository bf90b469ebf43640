/*
 * Stand-in for MaterialDrawer's AbstractDrawerItem: identifier and selection of a row, whose view
 * is inflated from its layout, held by its factory's view holder and bound by bindView.
 */
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

@SuppressWarnings("unchecked")
public abstract class AbstractDrawerItem<T, VH extends RecyclerView.ViewHolder> implements IDrawerItem<T, VH> {
    protected long mIdentifier = -1;
    protected boolean mSelectable = true;
    protected boolean mSelected;

    public T withIdentifier(long identifier) {
        mIdentifier = identifier;
        return (T) this;
    }

    public T withSelectable(boolean selectable) {
        mSelectable = selectable;
        return (T) this;
    }

    @Override
    public T withSetSelected(boolean selected) {
        mSelected = selected;
        return (T) this;
    }

    @Override
    public long getIdentifier() {
        return mIdentifier;
    }

    @Override
    public boolean isSelectable() {
        return mSelectable;
    }

    /**
     * Always true in this stub, whereas MaterialDrawer keeps an enabled flag that withEnabled
     * sets.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    public abstract int getLayoutRes();

    public abstract ViewHolderFactory getFactory();

    public abstract void bindView(VH holder);

    public void onPostBindView(IDrawerItem drawerItem, View view) {
    }

    @Override
    public View generateView(Context ctx, ViewGroup parent) {
        View view = LayoutInflater.from(ctx).inflate(getLayoutRes(), parent, false);
        bindView((VH) getFactory().create(view));
        return view;
    }
}
