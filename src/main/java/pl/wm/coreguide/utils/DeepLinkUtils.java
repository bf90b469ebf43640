package pl.wm.coreguide.utils;

import android.content.Context;

import pl.wm.coreguide.R;

/**
 * Links to the guide's content, in the form the QR scanner reads: base, path prefix, module, id.
 */
public class DeepLinkUtils {
    public static String getObjectUrl(Context context, long objectId) {
        // Object 42 gives base + prefix + "o/42/", with the trailing slash.
        return context.getString(R.string.deep_link_base) + context.getString(R.string.path_prefix) + "o/" + objectId + "/";
    }
}
