/*
 * Stand-in for Iconics' IconicsDrawable: draws one glyph of an icon font, centred, in the colour
 * and size it is given.
 */
package com.mikepenz.iconics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.typeface.IIcon;

public class IconicsDrawable extends Drawable {
    private final Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mGlyph = "";
    private int mSize = -1;
    private int mPadding;

    public IconicsDrawable(Context context) {
        mContext = context;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public IconicsDrawable(Context context, IIcon icon) {
        this(context);
        icon(icon);
    }

    public IconicsDrawable icon(IIcon icon) {
        mPaint.setTypeface(icon.getTypeface().getTypeface(mContext));
        return icon(icon.getCharacter());
    }

    public IconicsDrawable icon(char icon) {
        mGlyph = String.valueOf(icon);
        invalidateSelf();
        return this;
    }

    public IconicsDrawable typeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidateSelf();
        return this;
    }

    public IconicsDrawable color(int color) {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public IconicsDrawable sizeDp(int dp) {
        mSize = dpToPx(dp);
        setBounds(0, 0, mSize, mSize);
        invalidateSelf();
        return this;
    }

    public IconicsDrawable actionBar() {
        mPadding = dpToPx(1);
        return sizeDp(24);
    }

    public String getGlyph() {
        return mGlyph;
    }

    public int getColor() {
        return mPaint.getColor();
    }

    private int dpToPx(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        mPaint.setTextSize(Math.max(1, bounds.height() - 2 * mPadding));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(mGlyph, bounds.exactCenterX(), baseline, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
