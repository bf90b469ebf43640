/*
 * Single cache of Typefaces keyed by file name; getFont looks in the downloaded fonts directory
 * first and falls back to assets, and MFontConfiguration points it at files/fonts.
 */
package pl.wm.mobilneapi.ui.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces by file name, cached: a downloaded font when there is one, else the app's own from
 * assets/fonts.
 */
public class FontFactory {
    private static final FontFactory INSTANCE = new FontFactory();

    private final Map<String, Typeface> fonts = new HashMap<>();
    private File downloadedFonts;

    public static FontFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the cache so that fonts loaded from the old location are resolved again.
     */
    void setDownloadedFontsDir(File directory) {
        downloadedFonts = directory;
        fonts.clear();
    }

    public Typeface getFont(String name, Context context) {
        Typeface font = fonts.get(name);
        if (font == null) {
            File downloaded = downloadedFonts == null ? null : new File(downloadedFonts, name);
            // For Font.ttf: files/fonts/Font.ttf if it exists, else assets fonts/Font.ttf; the
            // result stays cached even if the file appears later.
            font = downloaded != null && downloaded.exists() ? Typeface.createFromFile(downloaded)
                    : Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            fonts.put(name, font);
        }
        return font;
    }
}
