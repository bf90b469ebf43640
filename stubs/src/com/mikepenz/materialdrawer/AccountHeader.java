/*
 * Stand-in for MaterialDrawer's AccountHeader: the drawer's header view showing the current
 * profile's avatar, name and e-mail; a tap on the name and e-mail goes to its selection listener.
 */
package com.mikepenz.materialdrawer;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class AccountHeader {

    public interface OnAccountHeaderSelectionViewClickListener {
        boolean onClick(View view, IProfile profile);
    }

    private final View mView;
    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mEmail;
    private IProfile mProfile;

    AccountHeader(View view, Typeface typeface, int textColor, final OnAccountHeaderSelectionViewClickListener listener) {
        mView = view;
        mAvatar = (ImageView) view.findViewById(R.id.material_drawer_account_header_current);
        mName = (TextView) view.findViewById(R.id.material_drawer_account_header_name);
        mEmail = (TextView) view.findViewById(R.id.material_drawer_account_header_email);
        for (TextView text : new TextView[]{mName, mEmail}) {
            if (typeface != null) {
                text.setTypeface(typeface);
            }
            if (textColor != 0) {
                text.setTextColor(textColor);
            }
        }
        View selection = view.findViewById(R.id.material_drawer_account_header_text_section);
        if (listener != null) {
            selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's result is ignored; MaterialDrawer instead toggles the profile
                    // list when it returns false.
                    listener.onClick(v, mProfile);
                }
            });
        }
    }

    public View getView() {
        return mView;
    }

    public IProfile getActiveProfile() {
        return mProfile;
    }

    /**
     * Makes the profile the shown one; MaterialDrawer's updateProfile replaces the listed profile
     * with the same identifier.
     */
    public void updateProfile(IProfile profile) {
        mProfile = profile;
        StringHolder.applyTo(profile.getName(), mName);
        StringHolder.applyTo(profile.getEmail(), mEmail);
        if (profile.getIcon() != null) {
            profile.getIcon().applyTo(mAvatar);
        }
    }
}
