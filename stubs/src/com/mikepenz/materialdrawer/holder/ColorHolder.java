/*
 * Stand-in for MaterialDrawer's ColorHolder: a colour, given as a value or a colour resource.
 */
package com.mikepenz.materialdrawer.holder;

import android.content.Context;

public class ColorHolder {
    private final int mColor;
    private final int mColorRes;

    private ColorHolder(int color, int colorRes) {
        mColor = color;
        mColorRes = colorRes;
    }

    public static ColorHolder fromColor(int color) {
        return new ColorHolder(color, 0);
    }

    public static ColorHolder fromColorRes(int colorRes) {
        return new ColorHolder(0, colorRes);
    }

    public int color(Context context) {
        return mColorRes != 0 ? context.getColor(mColorRes) : mColor;
    }
}
