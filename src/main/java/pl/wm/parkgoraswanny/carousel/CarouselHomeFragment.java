package pl.wm.parkgoraswanny.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.wm.coreguide.modules.home.HomeSliderToggleFragment;
import pl.wm.parkgoraswanny.R;

/**
 * The park's home screen: the slider of top-level menus, with the side pages shown smaller and
 * turned away by the carousel effect.
 */
public class CarouselHomeFragment extends HomeSliderToggleFragment {

    public static CarouselHomeFragment newInstance() {
        return new CarouselHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A fifth of the screen width on each side: 1080 px gives 216 px, leaving the centre page
        // 648 px wide.
        int side = getResources().getDisplayMetrics().widthPixels / 5;
        mPager.setPadding(side, 0, side, 0);
        mPager.setBackgroundResource(R.color.toolbar_bg);
        // Without this, the padding would clip the side pages instead of showing them next to the
        // centre one.
        mPager.setClipToPadding(false);
        mPager.setPageTransformer(false, new CarouselEffectTransformer(getContext()));
        return view;
    }
}
