/*
 * Stand-in for Iconics' ITypeface: an icon font.
 */
package com.mikepenz.iconics.typeface;

import android.content.Context;
import android.graphics.Typeface;

public interface ITypeface {
    Typeface getTypeface(Context context);
}
