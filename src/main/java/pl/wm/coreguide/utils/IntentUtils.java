/*
 * Builds platform intents for navigation, Street View, e-mail, web pages, dialling and sharing.
 * Each one is started through one helper that adds the new-task flag, so a plain Context can start
 * it, not only an Activity. The position-based methods return silently on a null position. If no
 * app handles an intent, startActivity throws ActivityNotFoundException to the caller.
 */
package pl.wm.coreguide.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Hands a contact, a place or a link to the app that deals with it; without a position there is no
 * place to open.
 */
public class IntentUtils {

    private static void open(Context context, Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is what lets a context that is not an Activity start an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void view(Context context, String uri) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void openNavigation(Context context, LatLng position) {
        if (position == null) {
            return;
        }
        // The coordinates are joined with a comma in Java's default double format, giving a URI
        // such as google.navigation:q=52.23,21.01.
        view(context, "google.navigation:q=" + position.latitude + "," + position.longitude);
    }

    public static void openStreetView(Context context, String panoramaId) {
        view(context, "google.streetview:panoid=" + panoramaId);
    }

    public static void openStreetView(Context context, LatLng position) {
        if (position == null) {
            return;
        }
        view(context, "google.streetview:cbll=" + position.latitude + "," + position.longitude);
    }

    public static void openEmail(Context context, String email) {
        open(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public static void openURL(Context context, String url) {
        view(context, url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
    }

    public static void openDial(Context context, String phone) {
        open(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openEmailShare(Context context, String subject, String text, Uri attachment, String chooserTitle) {
        // The MIME type follows the attachment: image/jpeg when there is one, text/plain when
        // there is none.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(attachment != null ? "image/jpeg" : "text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (attachment != null) {
            // The read grant lets the receiving app open the attachment URI.
            intent.putExtra(Intent.EXTRA_STREAM, attachment).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Wrapped in a chooser, so the user picks the target app every time.
        open(context, Intent.createChooser(intent, chooserTitle));
    }
}
