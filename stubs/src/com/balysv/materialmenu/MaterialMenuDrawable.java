/*
 * Stand-in for material-menu's MaterialMenuDrawable: the toolbar's navigation icon, drawn as a
 * burger, an arrow, an X or a check in the colour and stroke it is given. It switches state at
 * once instead of animating.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private IconState mState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        mSize = (int) (24 * density);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke.dp * density);
    }

    public void setIconState(IconState state) {
        mState = state;
        invalidateSelf();
    }

    public void animateIconState(IconState state) {
        // Switches at once; material-menu animates the change.
        setIconState(state);
    }

    public IconState getIconState() {
        return mState;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float l = b.left + b.width() * 0.2f, r = b.right - b.width() * 0.2f;
        float t = b.top + b.height() * 0.25f, bottom = b.bottom - b.height() * 0.25f;
        float cy = b.exactCenterY();
        switch (mState) {
            case BURGER:
                canvas.drawLine(l, t, r, t, mPaint);
                canvas.drawLine(l, cy, r, cy, mPaint);
                canvas.drawLine(l, bottom, r, bottom, mPaint);
                break;
            case ARROW:
                canvas.drawLine(l, cy, r, cy, mPaint);
                canvas.drawLine(l, cy, b.exactCenterX(), t, mPaint);
                canvas.drawLine(l, cy, b.exactCenterX(), bottom, mPaint);
                break;
            case X:
                canvas.drawLine(l, t, r, bottom, mPaint);
                canvas.drawLine(l, bottom, r, t, mPaint);
                break;
            default:
                canvas.drawLine(l, cy, b.exactCenterX(), bottom, mPaint);
                canvas.drawLine(b.exactCenterX(), bottom, r, t, mPaint);
                break;
        }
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
