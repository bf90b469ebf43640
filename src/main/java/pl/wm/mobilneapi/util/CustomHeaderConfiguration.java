/*
 * Builds a fresh header map on each call from static state: the context set by initialize,
 * MDeviceSettings and UserPreferences. Any of them not yet set up just leaves its header out.
 */
package pl.wm.mobilneapi.util;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.gcm.MDeviceSettings;

/**
 * The headers that every API request carries: the app's package and language, the device's id
 * and, once a user has signed in, the user's token.
 */
public class CustomHeaderConfiguration {
    private static Context sContext;

    /**
     * Without it, and after dispose(), requests carry no X-App-Package header.
     */
    public static void initialize(Context context) {
        sContext = context;
    }

    public static void dispose() {
        sContext = null;
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        if (sContext != null) {
            headers.put("X-App-Package", sContext.getPackageName());
        }
        // Skipped when MDeviceSettings was never initialised or no identifier is stored.
        if (MDeviceSettings.getInstance() != null && MDeviceSettings.getInstance().getDeviceIdentifier() != null) {
            headers.put("X-Device-Id", MDeviceSettings.getInstance().getDeviceIdentifier());
        }
        if (UserPreferences.getInstance() != null && UserPreferences.getInstance().hasUser()) {
            // Sent as Bearer followed by the stored token, only while a user is present.
            headers.put("Authorization", "Bearer " + UserPreferences.getInstance().getToken());
        }
        return headers;
    }
}
