package pl.wm.coreguide.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: whether push messages are wanted, and for which categories (a comma-
 * separated list of ids, empty for all).
 */
public class SettingsPreferences {
    private static SettingsPreferences sInstance;

    private final SharedPreferences preferences;

    private SettingsPreferences(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void initInstance(Context context) {
        sInstance = new SettingsPreferences(context);
    }

    public static SettingsPreferences getInstance() {
        return sInstance;
    }

    public boolean isPushEnable() {
        return preferences.getBoolean("push_enable", true);
    }

    public void setPushEnable(boolean enable) {
        preferences.edit().putBoolean("push_enable", enable).apply();
    }

    public String getCategories() {
        return preferences.getString("categories", "");
    }

    public void setCategories(String categories) {
        preferences.edit().putString("categories", categories).apply();
    }
}
