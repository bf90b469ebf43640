package pl.wm.coreguide.utils;

import android.content.Intent;

/**
 * The content an intent to the main activity points at: an object, an event or a list element.
 */
public class AppIntentUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_OBJECT = 1;
    public static final int TYPE_EVENT = 2;
    public static final int TYPE_LIST_ELEMENT = 3;

    private static final String TYPE = "AppIntentUtils.TYPE";
    private static final String RELATED_ID = "AppIntentUtils.RELATED_ID";

    public static Intent imbueIntent(Intent intent, int type, long relatedId) {
        return intent.putExtra(TYPE, type).putExtra(RELATED_ID, relatedId);
    }

    public static int getType(Intent intent) {
        // No intent or no extra gives TYPE_NONE. getRelatedId gives -1 in the same case, so -1 is
        // never a real id.
        return intent == null ? TYPE_NONE : intent.getIntExtra(TYPE, TYPE_NONE);
    }

    public static long getRelatedId(Intent intent) {
        return intent == null ? -1 : intent.getLongExtra(RELATED_ID, -1);
    }
}
