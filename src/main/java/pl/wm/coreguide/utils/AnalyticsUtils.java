package pl.wm.coreguide.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Counts the screens' events on the device; no analytics service is called.
 */
public class AnalyticsUtils {
    public static void sendEvent(Context context, String event) {
        if (context == null) {
            return;
        }
        SharedPreferences events = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        // Each event name is its own counter. The first event stores 1.
        events.edit().putInt(event, events.getInt(event, 0) + 1).apply();
        Log.d("Analytics", event);
    }
}
