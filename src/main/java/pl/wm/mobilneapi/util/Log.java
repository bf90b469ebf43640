package pl.wm.mobilneapi.util;

/**
 * The library's log, written only when the library runs in debug mode.
 */
public class Log {
    private static final String TAG = "MobileApi";
    /**
     * On until setEnabled(false) is called.
     */
    private static boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (sEnabled) {
            android.util.Log.i(tag, message);
        }
    }

    /**
     * Always tagged "MobileApi"; only i() takes another tag.
     */
    public static void e(String message) {
        if (sEnabled) {
            android.util.Log.e(TAG, message);
        }
    }
}
