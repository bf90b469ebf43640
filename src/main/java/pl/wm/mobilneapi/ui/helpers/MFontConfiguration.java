package pl.wm.mobilneapi.ui.helpers;

import android.content.Context;

import java.io.File;

import pl.wm.mobilneapi.Configuration;
import pl.wm.mobilneapi.network.MDownloadManager;

/**
 * Tells the FontFactory where the fonts downloaded with the content database are.
 */
public class MFontConfiguration {
    public static void init(Context context, Configuration configuration) {
        // The same directory MDownloadManager saves fonts to. Until this has run, FontFactory
        // looks only in assets.
        FontFactory.getInstance().setDownloadedFontsDir(new File(configuration.getContext().getFilesDir(),
                MDownloadManager.FONTS_DIR));
    }
}
