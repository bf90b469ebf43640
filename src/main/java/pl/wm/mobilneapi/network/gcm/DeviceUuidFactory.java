/*
 * Returns a random UUID string kept in the device preferences file, which MDeviceSettings also
 * opens under other keys.
 */
package pl.wm.mobilneapi.network.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id for this installation, made once and kept.
 */
public class DeviceUuidFactory {
    private static final String KEY = "device_uuid";

    private final SharedPreferences preferences;

    public DeviceUuidFactory(Context context) {
        preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public String getDeviceUuid() {
        String uuid = preferences.getString(KEY, null);
        // First call only: generate and store it; apply() writes in the background, but later
        // reads see the new value at once.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
