/*
 * The ViewPager applies this to each visible page on every scroll step. It measures how far the
 * page's center is from the pager's center and derives scale, shift, tilt and title fade from that
 * distance. The pager is taken from the first page's parent and kept, so one instance serves one
 * pager. Pages far enough out that the scale would not be positive keep whatever values they last
 * had.
 */
package pl.wm.parkgoraswanny.carousel;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.wm.mobilneapi.util.Log;
import pl.wm.parkgoraswanny.R;

/**
 * PageTransformer that scales, shifts and rotates the pages depending on
 * their offset from the center of the ViewPager.
 */
public class CarouselEffectTransformer implements ViewPager.PageTransformer {

    private ViewPager viewPager;
    private float actualPrecentage = 0;
    private int maxTranslateOffsetX;
    private int maxTranslateOffsetY;
    private int rotationX;
    private int maxRotate;
    //direction of swiping items in viewPager
    private int direction;
    private int rotate = 0;
    private static final float MAX_ALPHA_ITEM = 1.0F;

    public CarouselEffectTransformer(Context context) {
        // Converted once to pixels; these set the sideways and downward shift for a page at an
        // offset rate of 1.
        maxTranslateOffsetX = dp2px(context, 250);
        maxTranslateOffsetY = dp2px(context, 150);
        rotationX = dp2px(context, 1);
    }

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null) {
            viewPager = (ViewPager) view.getParent();
        }

        // Page center minus pager center in pixels, corrected for scroll: 0 for the centered page
        // and negative to the left.
        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        // Example: in a 1000 px pager, a page 500 px right of center gives offsetRate 0.19,
        // scaleFactor 0.81 and scaleY 0.905, and is shifted left by 0.19 of 250 dp.
        float offsetRate = (offsetX * 0.38f) / viewPager.getMeasuredWidth();
        float scaleFactor = MAX_ALPHA_ITEM - Math.abs(offsetRate);
        // Holds while |offsetRate| < 1, that is while the page is within about 2.63 pager widths
        // of the center.
        if (scaleFactor > 0) {
            int newPivotY = view.getMeasuredHeight() /6;
            Log.i("TEST_PIVOT", newPivotY + "");
            view.setScaleX(scaleFactor);
            view.setScaleY(MAX_ALPHA_ITEM - Math.abs(offsetRate / 2));
            view.setTranslationX(-maxTranslateOffsetX * offsetRate);
            // Both branches give a positive value, so side pages always move down, by 150 dp times
            // |offsetRate|.
            view.setTranslationY(offsetRate> 0 ? maxTranslateOffsetY * offsetRate : -maxTranslateOffsetY * offsetRate);
            float percentage = 0;
            if (offsetX < 0) {
                // direction records -1 for a page left of center, 0 for the centered one and 1 to
                // the right; percentage is the offset measured in page widths.
                direction = -1;
                percentage = (float) Math.abs(offsetX) / view.getMeasuredWidth();

            }else {
                direction = 1;
                if (offsetX == 0)
                    direction = 0;

                percentage = (float) (offsetX) / view.getMeasuredWidth();

            }
            float alphaScale = 1.0f - scaleFactor ;
            // This reduces to 1 - 4|offsetRate|: the titles are opaque at center, 0.24 at
            // offsetRate 0.19, and clamped to 0 from 0.25 on.
            float alphaTitle = scaleFactor - alphaScale - (2*alphaScale);
            alphaTitle = Math.min(MAX_ALPHA_ITEM, Math.max(0, alphaTitle));

            TextView textView = (TextView)view.findViewById(R.id.title_menu);
            TextView textViewMirror = (TextView)view.findViewById(R.id.title_menu_mirror);
            textView.setAlpha(alphaTitle);
            textViewMirror.setAlpha(alphaTitle);
            textView.setPivotX(0);
            textViewMirror.setPivotX(0);
            textView.setPivotY(0);
            textViewMirror.setPivotY(0);

            // Tilt grows with percentage, per page width: 1 degree of in-plane rotation and 16
            // degrees around Y (API 26 and up only). The titles turn 48 degrees the opposite way
            // around the top-left pivot set above.
            float rotateOff = percentage * 1.0F;
            float rotateOffYText = percentage * 16;
            if (offsetX > 0) {
                view.setRotation(1 * rotateOff);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    view.setRotationY(-1 * rotateOffYText);
                textView.setRotation(-3 * rotateOffYText );
                textViewMirror.setRotation(-3 * rotateOffYText);
            }
            else {
                view.setRotation(-1 * rotateOff);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    view.setRotationY(rotateOffYText);
                textView.setRotation(3 * rotateOffYText);
                textViewMirror.setRotation(3 * rotateOffYText);
            }

            // The clamp applies only after the rotations above, which use the unclamped value.
            if (percentage > 1.0)
                percentage = 1;
            if (percentage < 0)
                percentage = 0;

            float alpha = 1.0F - percentage;

            ImageView imageView = (ImageView) view.findViewById(R.id.shadow);
            // All three shadow views are kept fully transparent on every pass.
            imageView.setAlpha(0);

            View rightShadow = view.findViewById(R.id.right_shadow);
            View leftShadow = view.findViewById(R.id.left_shadow);

            rightShadow.setAlpha(0);
            leftShadow.setAlpha(0);
        }
    }

    private int dp2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.75, 250 dp
        // gives 688 px and 1 dp gives 3 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
