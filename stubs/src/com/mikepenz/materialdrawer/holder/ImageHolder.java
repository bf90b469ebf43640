/*
 * Stand-in for MaterialDrawer's ImageHolder: an image given as a drawable, a bitmap or an address
 * that the DrawerImageLoader loads.
 */
package com.mikepenz.materialdrawer.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.util.DrawerImageLoader;

public class ImageHolder {
    private final Drawable mDrawable;
    private final Bitmap mBitmap;
    private final Uri mUri;

    public ImageHolder(Drawable drawable) {
        this(drawable, null, null);
    }

    public ImageHolder(Bitmap bitmap) {
        this(null, bitmap, null);
    }

    public ImageHolder(Uri uri) {
        this(null, null, uri);
    }

    private ImageHolder(Drawable drawable, Bitmap bitmap, Uri uri) {
        mDrawable = drawable;
        mBitmap = bitmap;
        mUri = uri;
    }

    public void applyTo(ImageView imageView) {
        if (mUri != null) {
            // Always passes the fixed tag PROFILE; MaterialDrawer's applyTo takes the tag to pass
            // as an argument.
            DrawerImageLoader.getInstance().setImage(imageView, mUri, "PROFILE");
        } else if (mBitmap != null) {
            imageView.setImageBitmap(mBitmap);
        } else {
            imageView.setImageDrawable(mDrawable);
        }
    }
}
