/*
 * Lists the file names under assets images once in init, then lets the image loader's Downloader
 * serve from assets any network URI whose last path segment matches one of them; the rest download
 * as usual. The static name set is shared by every Downloader.
 */
package pl.wm.mobilneapi.util;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.wm.mobilneapi.Configuration;

/**
 * Pictures that ship in the app's assets/images: an address whose file name is among them is
 * served from there instead of the network.
 */
public class AssetsImageManager {
    private static final String DIRECTORY = "images";
    private static final Set<String> sNames = new HashSet<>();

    public static void init(Context context, Configuration configuration) {
        // Cleared first, so a second init reflects only the current assets; if listing fails the
        // set stays empty and every image is fetched normally.
        sNames.clear();
        try {
            sNames.addAll(Arrays.asList(context.getAssets().list(DIRECTORY)));
        } catch (IOException e) {
            Log.e("No images in assets: " + e.getMessage());
        }
    }

    public static String getAssetPath(String url) {
        // A URI ending in /pics/logo.png yields images/logo.png when logo.png is listed, else
        // null.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name != null && sNames.contains(name) ? DIRECTORY + "/" + name : null;
    }

    public static class Downloader extends BaseImageDownloader {
        public Downloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            String asset = getAssetPath(imageUri);
            return asset != null ? context.getAssets().open(asset) : super.getStreamFromNetwork(imageUri, extra);
        }
    }
}
