/*
 * Stand-in for material-dialogs' MaterialDialog: its Builder shows a platform AlertDialog with the
 * title, content, icon, indeterminate progress or custom view and buttons it is given, and runs
 * the button callbacks; a pressed button closes the dialog.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * Unlike the library's MaterialDialog, which is itself a Dialog, this class only wraps a platform
 * AlertDialog, so it cannot be passed where a Dialog is expected.
 */
public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private AlertDialog mDialog;
    private View mCustomView;

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private int mIconRes;
        private SingleButtonCallback mOnPositive;
        private SingleButtonCallback mOnNegative;
        private boolean mProgress;
        private boolean mCancelable = true;
        private int mCustomViewRes;
        private boolean mWrapInScrollView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(mContext.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(mContext.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(mContext.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder iconRes(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mOnNegative = callback;
            return this;
        }

        /**
         * Both arguments are ignored here, and the dialog always gets a spinning indeterminate
         * ProgressBar, while the library draws a horizontal bar counting up to max when
         * indeterminate is false.
         */
        public Builder progress(boolean indeterminate, int max) {
            mProgress = true;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            mCustomViewRes = layoutRes;
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog result = new MaterialDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(mTitle)
                    .setMessage(mContent)
                    .setCancelable(mCancelable);
            if (mIconRes != 0) {
                builder.setIcon(mIconRes);
            }
            if (mCustomViewRes != 0) {
                result.mCustomView = LayoutInflater.from(mContext).inflate(mCustomViewRes, null);
                View content = result.mCustomView;
                if (mWrapInScrollView) {
                    ScrollView scrollView = new ScrollView(mContext);
                    scrollView.addView(content);
                    content = scrollView;
                }
                builder.setView(content);
            } else if (mProgress) {
                builder.setView(new ProgressBar(mContext));
            }
            if (mPositiveText != null) {
                builder.setPositiveButton(mPositiveText, listener(result, mOnPositive, DialogAction.POSITIVE));
            }
            if (mNegativeText != null) {
                builder.setNegativeButton(mNegativeText, listener(result, mOnNegative, DialogAction.NEGATIVE));
            }
            result.mDialog = builder.create();
            return result;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener listener(final MaterialDialog dialog,
                final SingleButtonCallback callback, final DialogAction action) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                }
            };
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void cancel() {
        mDialog.cancel();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public View getCustomView() {
        return mCustomView;
    }
}
