/*
 * Stand-in for MaterialDrawer's ProfileDrawerItem: an account with a name, an e-mail address and
 * an avatar.
 */
package com.mikepenz.materialdrawer.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class ProfileDrawerItem implements IProfile<ProfileDrawerItem> {
    /**
     * Starts at 0 when never set, whereas MaterialDrawer's items default their identifier to -1.
     */
    private long mIdentifier;
    private StringHolder mName;
    private StringHolder mEmail;
    private ImageHolder mIcon;

    public ProfileDrawerItem withIdentifier(long identifier) {
        mIdentifier = identifier;
        return this;
    }

    public long getIdentifier() {
        return mIdentifier;
    }

    public ProfileDrawerItem withName(String name) {
        mName = new StringHolder(name);
        return this;
    }

    public ProfileDrawerItem withEmail(String email) {
        mEmail = new StringHolder(email);
        return this;
    }

    public ProfileDrawerItem withIcon(String url) {
        mIcon = new ImageHolder(Uri.parse(url));
        return this;
    }

    public ProfileDrawerItem withIcon(Drawable icon) {
        mIcon = new ImageHolder(icon);
        return this;
    }

    public ProfileDrawerItem withIcon(Bitmap icon) {
        mIcon = new ImageHolder(icon);
        return this;
    }

    @Override
    public StringHolder getName() {
        return mName;
    }

    @Override
    public StringHolder getEmail() {
        return mEmail;
    }

    @Override
    public ImageHolder getIcon() {
        return mIcon;
    }
}
