/*
 * Stand-in for MaterialDrawer's StringHolder: a text, given as a string or a string resource.
 */
package com.mikepenz.materialdrawer.holder;

import android.content.Context;
import android.widget.TextView;

public class StringHolder {
    private final String mText;
    private final int mTextRes;

    public StringHolder(String text) {
        mText = text;
        mTextRes = 0;
    }

    public StringHolder(int textRes) {
        mText = null;
        mTextRes = textRes;
    }

    public String getText(Context context) {
        return mText != null || mTextRes == 0 ? mText : context.getString(mTextRes);
    }

    public static void applyTo(StringHolder text, TextView textView) {
        if (text != null && textView != null) {
            textView.setText(text.getText(textView.getContext()));
        }
    }
}
