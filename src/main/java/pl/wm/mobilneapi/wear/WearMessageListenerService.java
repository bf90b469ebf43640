package pl.wm.mobilneapi.wear;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.charset.Charset;

import pl.wm.mobilneapi.wear.senders.BaseResponseService;

/**
 * Hands each message from the watch to BaseResponseService: its path, and its data read as UTF-8
 * text.
 */
public class WearMessageListenerService extends WearableListenerService {
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Starts the service once per message. The bytes are decoded as UTF-8 explicitly, so the
        // text does not depend on the device's default charset.
        startService(new Intent(this, BaseResponseService.class)
                .putExtra(BaseResponseService.PATH, messageEvent.getPath())
                .putExtra(BaseResponseService.MESSAGE, new String(messageEvent.getData(), Charset.forName("UTF-8"))));
    }
}
