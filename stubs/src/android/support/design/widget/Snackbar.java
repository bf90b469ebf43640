/*
 * Stand-in for the design library's Snackbar (android.support.design.widget): a bar with a
 * message and an optional action at the bottom of the window's content, shown until dismissed or,
 * for the short and long durations, for a few seconds.
 */
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds the bar to the bottom of the window's content view and removes it after 1500 or 2750 ms,
 * without the library's queue or animation.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final int mDuration;
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(View view, CharSequence text, int duration) {
        mParent = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        mDuration = duration;
        mView = new LinearLayout(view.getContext());
        mView.setBackgroundColor(0xFF323232);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(view.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        mView.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(view, view.getResources().getText(resId), duration);
    }

    /**
     * Each call adds another button, unlike the library, which keeps one action and hides it for a
     * null listener.
     */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        Button action = new Button(mView.getContext());
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        mView.addView(action);
        return this;
    }

    public View getView() {
        return mView;
    }

    public void show() {
        if (mView.getParent() == null) {
            mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (mDuration != LENGTH_INDEFINITE) {
            mView.postDelayed(mDismiss, mDuration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        mView.removeCallbacks(mDismiss);
        mParent.removeView(mView);
    }

    public boolean isShown() {
        return mView.getParent() != null;
    }
}
