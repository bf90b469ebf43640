/*
 * Stand-in for Play services' WearableListenerService: the service that the data layer hands the
 * connected devices' messages to; a subclass acts on them in onMessageReceived.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Play services returns its binder here; this stub returns none.
        return null;
    }
}
