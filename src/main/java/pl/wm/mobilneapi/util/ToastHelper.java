/*
 * Shows a toast centred on screen instead of the default position, with long or short duration
 * chosen by the flag.
 */
package pl.wm.mobilneapi.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
    public static void showCenter(Context context, String text, boolean longDuration) {
        Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
