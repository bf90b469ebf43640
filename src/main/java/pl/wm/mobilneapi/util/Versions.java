package pl.wm.mobilneapi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version of each database on the device, by database name.
 */
public class Versions {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("versions", Context.MODE_PRIVATE);
    }

    public static int getDatabaseVersion(String name) {
        // The key is "database_" + name, such as "database_fonts". A version never set reads as 0.
        return sPreferences.getInt("database_" + name, 0);
    }

    public static void setDatabaseVersion(int version, String name) {
        sPreferences.edit().putInt("database_" + name, version).apply();
    }

    /**
     * True when the version bundled in the app's assets is newer than the one on the device.
     */
    public static boolean isNewestVersionInAssets(int assetsVersion, String name) {
        // Strictly greater: an equal version is not newer. Against an unset 0, any assets version
        // from 1 up counts as newer.
        return assetsVersion > getDatabaseVersion(name);
    }
}
