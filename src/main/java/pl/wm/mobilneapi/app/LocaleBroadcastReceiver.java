package pl.wm.mobilneapi.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.wm.mobilneapi.util.SharedPrefsCache;

/**
 * Drops the cached server data, which is in the old language, when the device's language changes.
 */
public class LocaleBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Clears on any broadcast delivered here, because the intent's action is not checked.
        SharedPrefsCache.clear();
    }
}
