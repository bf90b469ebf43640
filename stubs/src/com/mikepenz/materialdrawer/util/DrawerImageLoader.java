/*
 * Stand-in for MaterialDrawer's DrawerImageLoader: hands the drawer's images that come from an
 * address to the loader the app gives it.
 */
package com.mikepenz.materialdrawer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class DrawerImageLoader {

    public interface IDrawerImageLoader {
        void set(ImageView imageView, Uri uri, Drawable placeholder);

        void cancel(ImageView imageView);

        Drawable placeholder(Context ctx);

        Drawable placeholder(Context ctx, String tag);
    }

    private static DrawerImageLoader sInstance = new DrawerImageLoader(null);

    private final IDrawerImageLoader mImageLoader;

    private DrawerImageLoader(IDrawerImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static DrawerImageLoader init(IDrawerImageLoader loader) {
        sInstance = new DrawerImageLoader(loader);
        return sInstance;
    }

    public static DrawerImageLoader getInstance() {
        return sInstance;
    }

    /**
     * Hands every scheme to the loader, while MaterialDrawer's only takes http and https addresses
     * unless told to handle all.
     */
    public boolean setImage(ImageView imageView, Uri uri, String tag) {
        if (mImageLoader == null) {
            return false;
        }
        mImageLoader.set(imageView, uri, mImageLoader.placeholder(imageView.getContext(), tag));
        return true;
    }
}
