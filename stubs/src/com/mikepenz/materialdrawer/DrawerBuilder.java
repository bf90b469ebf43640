/*
 * Stand-in for MaterialDrawer's DrawerBuilder: wraps the activity's content in a DrawerLayout
 * whose slider holds the account header and the rows of the given items.
 */
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerBuilder {
    private static final int SLIDER_WIDTH_DP = 300;

    private Activity mActivity;
    private AccountHeader mAccountHeader;
    private final List<IDrawerItem> mItems = new ArrayList<>();
    private Drawer.OnDrawerListener mOnDrawerListener;
    private int mSelectedItem = -1;
    private boolean mFireOnInitialOnClick;

    public DrawerBuilder(Activity activity) {
        mActivity = activity;
    }

    public DrawerBuilder withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public DrawerBuilder withActionBarDrawerToggleAnimated(boolean animated) {
        return this;
    }

    /**
     * Ignores its argument and returns the builder unchanged; in MaterialDrawer this switches the
     * toolbar's ActionBarDrawerToggle on or off.
     */
    public DrawerBuilder withActionBarDrawerToggle(boolean enabled) {
        return this;
    }

    /**
     * Ignores its argument, like the toggle settings above; MaterialDrawer uses it to decide
     * whether the status bar is drawn translucent over the drawer.
     */
    public DrawerBuilder withTranslucentStatusBar(boolean translucent) {
        return this;
    }

    /**
     * Ignores its argument; in MaterialDrawer it places the drawer below the status bar instead of
     * behind it.
     */
    public DrawerBuilder withDisplayBelowStatusBar(boolean below) {
        return this;
    }

    public DrawerBuilder withSelectedItem(int position) {
        mSelectedItem = position;
        return this;
    }

    public DrawerBuilder withAccountHeader(AccountHeader accountHeader) {
        mAccountHeader = accountHeader;
        return this;
    }

    public DrawerBuilder withDrawerItems(List<IDrawerItem> items) {
        mItems.clear();
        mItems.addAll(items);
        return this;
    }

    public DrawerBuilder withOnDrawerListener(Drawer.OnDrawerListener listener) {
        mOnDrawerListener = listener;
        return this;
    }

    public DrawerBuilder withFireOnInitialOnClick(boolean fire) {
        mFireOnInitialOnClick = fire;
        return this;
    }

    public Drawer build() {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        content.removeView(root);

        DrawerLayout drawerLayout = new DrawerLayout(mActivity);
        drawerLayout.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout slider = new LinearLayout(mActivity);
        slider.setOrientation(LinearLayout.VERTICAL);
        slider.setBackgroundColor(Color.WHITE);
        slider.setClickable(true);
        if (mAccountHeader != null) {
            slider.addView(mAccountHeader.getView());
        }
        ScrollView scrollView = new ScrollView(mActivity);
        LinearLayout rows = new LinearLayout(mActivity);
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        slider.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        slider.setVisibility(View.GONE);
        int width = (int) (SLIDER_WIDTH_DP * mActivity.getResources().getDisplayMetrics().density);
        drawerLayout.addView(slider, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(drawerLayout);

        if (mOnDrawerListener != null) {
            final Drawer.OnDrawerListener listener = mOnDrawerListener;
            drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    listener.onDrawerSlide(drawerView, slideOffset);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    listener.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    listener.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }

        Drawer drawer = new Drawer(drawerLayout, rows);
        drawer.setItems(mItems);
        drawer.setSelection(mSelectedItem, mFireOnInitialOnClick);
        return drawer;
    }
}
