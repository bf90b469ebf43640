package pl.wm.mobilneapi.ui.helpers;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import pl.wm.mobilneapi.util.AssetsImageManager;

/**
 * Sets up the image loader: a memory cache, a disk cache, and pictures that ship with the app
 * taken from its assets before the network.
 */
public class MImageConfiguration {

    public static void init(Context context) {
        // ImageLoader ignores a second init() while already inited. Destroying first lets the new
        // configuration take effect.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // The memory cache is 8 * 1024 * 1024 bytes = 8 MiB. The disk cache has no size limit; it
        // lives in the cache dir, where the system may clear it. Asset images are looked up before
        // the network.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(8 * 1024 * 1024))
                .diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), "images")))
                .imageDownloader(new AssetsImageManager.Downloader(context))
                .defaultDisplayImageOptions(displayImageOptions(0))
                .build());
    }

    /**
     * Cached in memory and on disk, with the given colour shown while loading and on failure.
     */
    public static DisplayImageOptions displayImageOptions(int placeholderColorRes) {
        // The argument is used as a resource id. Passing 0, as init does, shows nothing while
        // loading, on failure or for an empty URI.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(placeholderColorRes)
                .showImageOnFail(placeholderColorRes)
                .showImageForEmptyUri(placeholderColorRes)
                .build();
    }
}
