/*
 * Stand-in for FastAdapter's ViewHolderFactory: makes the view holder for a row's view.
 */
package com.mikepenz.fastadapter.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ViewHolderFactory<T extends RecyclerView.ViewHolder> {
    T create(View v);
}
