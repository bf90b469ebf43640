/*
 * Handles an opened push message. If the intent refers to content the main activity can open, it
 * forwards the type and related id to the app's main activity class and closes itself. Otherwise
 * it shows the GCMMessage from the extras: its title, its text, an optional image and an optional
 * link that opens its URL. Without a message it falls back to the app name and the raw extra.
 */
package pl.wm.coreguide.modules.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.coreguide.CoreApplication;
import pl.wm.coreguide.R;
import pl.wm.coreguide.utils.AppIntentUtils;
import pl.wm.coreguide.utils.IntentUtils;
import pl.wm.mobilneapi.network.gcm.GCMMessage;

/**
 * Opens a push message: one that points at an object, an event or a list element opens the main
 * activity there; any other shows its title, text, picture and link.
 */
public class GCMActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = AppIntentUtils.getType(intent);
        if (type != AppIntentUtils.TYPE_NONE) {
            // CLEAR_TOP with SINGLE_TOP brings a running main activity to the front and hands it
            // the intent, instead of stacking a new copy.
            startActivity(AppIntentUtils.imbueIntent(new Intent(this, CoreApplication.getAppIntentClass(this)), type,
                    AppIntentUtils.getRelatedId(intent)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // Finishing right away keeps this screen off the back stack, and the return skips
            // building its views.
            finish();
            return;
        }
        // A sender may supply its own layout through the layout_id extra. That layout must contain
        // the four gcm_ views used below.
        setContentView(intent.getIntExtra("layout_id", R.layout.activity_gcm));
        Object extra = intent.getExtras() == null ? null : intent.getExtras().get(GCMMessage.TAG);
        // Any other extra type leaves message null. The extra's string form then becomes the text,
        // or "null" when there is no extra at all.
        final GCMMessage message = extra instanceof GCMMessage ? (GCMMessage) extra : null;
        ((TextView) findViewById(R.id.gcm_title)).setText(message != null ? message.getTitle() : getString(R.string.app_name));
        ((TextView) findViewById(R.id.gcm_message)).setText(message != null ? message.getMessage() : String.valueOf(extra));
        ImageView image = (ImageView) findViewById(R.id.gcm_image);
        // The image view is hidden when there is no message or no image URL.
        if (message != null && message.getImageUrl() != null) {
            ImageLoader.getInstance().displayImage(message.getImageUrl(), image);
        } else {
            image.setVisibility(View.GONE);
        }
        TextView link = (TextView) findViewById(R.id.gcm_link);
        // The link is shown and made clickable only when the message carries a URL; otherwise it
        // is hidden.
        if (message != null && message.getUrl() != null) {
            link.setText(message.getUrl());
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.openURL(GCMActivity.this, message.getUrl());
                }
            });
        } else {
            link.setVisibility(View.GONE);
        }
    }
}
