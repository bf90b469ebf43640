/*
 * Stand-in for MaterialDrawer's PrimaryDrawerItem: a row with a name, a description and a badge.
 */
package com.mikepenz.materialdrawer.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;

/**
 * Abstract here, unlike MaterialDrawer's concrete PrimaryDrawerItem: it supplies no layout, view
 * holder factory or bindView, so a subclass must, and the name, description, colour and badge set
 * below are only stored for that subclass to bind.
 */
public abstract class PrimaryDrawerItem extends AbstractDrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.ViewHolder> {
    protected StringHolder name;
    private StringHolder mDescription;
    private ColorHolder mDescriptionTextColor;
    private StringHolder mBadge;
    private BadgeStyle mBadgeStyle;

    public PrimaryDrawerItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }

    public StringHolder getName() {
        return name;
    }

    public PrimaryDrawerItem withDescription(String description) {
        mDescription = new StringHolder(description);
        return this;
    }

    public PrimaryDrawerItem withDescription(int descriptionRes) {
        mDescription = new StringHolder(descriptionRes);
        return this;
    }

    public PrimaryDrawerItem withDescriptionTextColor(int descriptionTextColor) {
        mDescriptionTextColor = ColorHolder.fromColor(descriptionTextColor);
        return this;
    }

    public PrimaryDrawerItem withDescriptionTextColorRes(int descriptionTextColorRes) {
        mDescriptionTextColor = ColorHolder.fromColorRes(descriptionTextColorRes);
        return this;
    }

    public StringHolder getDescription() {
        return mDescription;
    }

    public ColorHolder getDescriptionTextColor() {
        return mDescriptionTextColor;
    }

    public PrimaryDrawerItem withBadge(String badge) {
        mBadge = new StringHolder(badge);
        return this;
    }

    public PrimaryDrawerItem withBadge(int badgeRes) {
        mBadge = new StringHolder(badgeRes);
        return this;
    }

    public PrimaryDrawerItem withBadge(StringHolder badge) {
        mBadge = badge;
        return this;
    }

    public StringHolder getBadge() {
        return mBadge;
    }

    public PrimaryDrawerItem withBadgeStyle(BadgeStyle badgeStyle) {
        mBadgeStyle = badgeStyle;
        return this;
    }

    public BadgeStyle getBadgeStyle() {
        return mBadgeStyle;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
