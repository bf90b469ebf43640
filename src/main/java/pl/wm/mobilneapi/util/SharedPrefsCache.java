package pl.wm.mobilneapi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data fetched from the server and kept on the device, by key. It depends on the language, so it
 * is dropped when the language changes.
 */
public class SharedPrefsCache {
    /**
     * Null until init; put, get and clear fail before that.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply() writes to disk in the background; get sees the value at once.
        sPreferences.edit().putString(key, value).apply();
    }

    public static String get(String key) {
        // Null for a key that was never stored.
        return sPreferences.getString(key, null);
    }

    public static void clear() {
        // Removes every key, the saved comments included.
        sPreferences.edit().clear().apply();
    }
}
