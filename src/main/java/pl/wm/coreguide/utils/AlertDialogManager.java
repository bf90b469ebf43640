/*
 * Keeps at most one dialog on screen through a single shared instance: each show call first
 * dismisses the current dialog and then builds a new one, and dismiss clears the reference.
 */
package pl.wm.coreguide.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class AlertDialogManager {
    private static final AlertDialogManager INSTANCE = new AlertDialogManager();

    public static AlertDialogManager get() {
        return INSTANCE;
    }

    private MaterialDialog dialog;

    /**
     * Shows an indeterminate spinner with an empty title that the user cannot cancel; it stays
     * until dismiss or another show call.
     */
    public void show(Context context, String subtitle) {
        dismiss();

        // With a null context, the previous dialog is still dismissed but nothing new is shown.
        if (context != null) {
            dialog = new MaterialDialog.Builder(context)
                    .title("")
                    .content(subtitle)
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
    }

    public void show(Context context, int title, int subtitle) {
        dismiss();

        if (context != null) {
            dialog = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(subtitle)
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Unlike the other overloads, this one shows a positive button and no progress, and keeps the
     * builder's default cancelable setting.
     */
    public void show(Context context, int title, int subtitle, int positive) {
        dismiss();

        if (context != null) {
            dialog = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(subtitle)
                    .positiveText(positive)
                    .show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = null;
    }
}
