/*
 * Process-wide holder over the device preferences file for the server's device identifier and the
 * push flag; DeviceUuidFactory uses the same file. CustomHeaderConfiguration reads the identifier
 * for each request.
 */
package pl.wm.mobilneapi.network.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's id for the server and whether it takes push messages.
 */
public class MDeviceSettings {
    private static MDeviceSettings sInstance;

    private final SharedPreferences preferences;

    private MDeviceSettings(Context context) {
        preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    /**
     * Must run before getInstance() returns anything but null; calling it again replaces the
     * instance.
     */
    public static void initInstance(Context context) {
        sInstance = new MDeviceSettings(context);
    }

    public static MDeviceSettings getInstance() {
        return sInstance;
    }

    public String getDeviceIdentifier() {
        return preferences.getString("device_identifier", null);
    }

    public void setDeviceIdentifier(String identifier) {
        preferences.edit().putString("device_identifier", identifier).apply();
    }

    public boolean isPushEnable() {
        // Push counts as enabled until setPushEnable stores false.
        return preferences.getBoolean("push_enable", true);
    }

    public void setPushEnable(boolean enable) {
        preferences.edit().putBoolean("push_enable", enable).apply();
    }
}
