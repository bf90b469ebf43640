/*
 * Helpers for screens built in code without layout files: a padded column inside a scroll view,
 * text lines appended to a column, dp-to-pixel conversion, and distances in readable form.
 */
package pl.wm.coreguide.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

public class CoreUtils {

    /**
     * A padded vertical column in a scroll view, for screens built in code.
     */
    public static LinearLayout column(ScrollView scrollView) {
        LinearLayout column = new LinearLayout(scrollView.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) dpToPx(scrollView.getContext(), 16);
        column.setPadding(padding, padding, padding, padding);
        // A ScrollView holds only one direct child, so this should be called once per scroll view.
        scrollView.addView(column);
        return column;
    }

    public static TextView addText(LinearLayout parent, CharSequence text, int sizeSp) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        // The one-argument setTextSize takes scaled pixels, so the sizes follow the user's font
        // scale.
        view.setTextSize(sizeSp);
        parent.addView(view);
        return view;
    }

    public static float dpToPx(Context context, float dp) {
        // 16 dp at density 2.0 gives 32 px; callers cast the result to int, which drops any
        // fraction.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * "350 m" below a kilometre, "1.2 km" above, nothing when the distance is unknown (negative).
     */
    public static String getReadableDistance(float meters) {
        if (meters < 0) {
            return "";
        }
        // Metres are rounded, so 999.6 gives "1000 m". Kilometres keep one decimal with a dot,
        // because the format uses Locale.US: 1234 gives "1.2 km".
        return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
    }
}
