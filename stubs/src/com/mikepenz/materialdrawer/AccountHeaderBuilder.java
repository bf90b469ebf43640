/*
 * Stand-in for MaterialDrawer's AccountHeaderBuilder: inflates the given header layout and shows
 * the first profile in it.
 */
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountHeaderBuilder {
    protected Activity mActivity;
    private int mAccountHeaderRes;
    private int mTextColorRes;
    private Typeface mTypeface;
    private final List<IProfile> mProfiles = new ArrayList<>();
    private AccountHeader.OnAccountHeaderSelectionViewClickListener mSelectionListener;

    public AccountHeaderBuilder withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public AccountHeaderBuilder withAccountHeader(int resLayout) {
        mAccountHeaderRes = resLayout;
        return this;
    }

    /**
     * Argument ignored, as in the other with* methods that only return this; MaterialDrawer acts
     * on each.
     */
    public AccountHeaderBuilder withPaddingBelowHeader(boolean padding) {
        return this;
    }

    public AccountHeaderBuilder withTextColorRes(int textColorRes) {
        mTextColorRes = textColorRes;
        return this;
    }

    public AccountHeaderBuilder addProfiles(IProfile... profiles) {
        mProfiles.addAll(Arrays.asList(profiles));
        return this;
    }

    public AccountHeaderBuilder withTypeface(Typeface typeface) {
        mTypeface = typeface;
        return this;
    }

    public AccountHeaderBuilder withAlternativeProfileHeaderSwitching(boolean enabled) {
        return this;
    }

    public AccountHeaderBuilder withCurrentProfileHiddenInList(boolean hidden) {
        return this;
    }

    public AccountHeaderBuilder withSelectionListEnabledForSingleProfile(boolean enabled) {
        return this;
    }

    public AccountHeaderBuilder withOnAccountHeaderSelectionViewClickListener(
            AccountHeader.OnAccountHeaderSelectionViewClickListener listener) {
        mSelectionListener = listener;
        return this;
    }

    public AccountHeaderBuilder withProfileImagesClickable(boolean clickable) {
        return this;
    }

    public AccountHeader build() {
        AccountHeader header = new AccountHeader(LayoutInflater.from(mActivity).inflate(mAccountHeaderRes, null),
                mTypeface, mTextColorRes != 0 ? mActivity.getColor(mTextColorRes) : 0, mSelectionListener);
        // Only the first profile is shown; MaterialDrawer also shows others as small switchable
        // avatars.
        if (!mProfiles.isEmpty()) {
            header.updateProfile(mProfiles.get(0));
        }
        return header;
    }
}
