/*
 * Opens a full-screen, black-backed pager of images from a list of URLs, starting at a chosen
 * page. The static start methods pack the title, a copy of the URL list and the start index into
 * the intent, and onCreate reads them back. It then sets the window title and builds a ViewPager
 * whose adapter creates one ImageView per URL on demand, loaded through the shared image loader.
 */
package pl.wm.coreguide.modules.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.libraries.imageloader.WMImageConfiguration;

/**
 * Pictures shown one per page, from the one that was tapped.
 */
public class GalleryActivity extends Activity {
    /**
     * Extra keys shared by start and onCreate. The writing side and the reading side must use the
     * same constants.
     */
    public static final String TITLE = "GalleryActivity.TITLE";
    public static final String URLS = "GalleryActivity.URLS";
    public static final String INDEX = "GalleryActivity.INDEX";

    public static void start(Activity activity, String title, String url) {
        // A single URL becomes a one-element list opened at index 0.
        start(activity, title, Collections.singletonList(url), 0);
    }

    public static void start(Activity activity, String title, List<String> urls, int index) {
        // Nothing is started without an activity or with no URLs, so a gallery opened through
        // start always has at least one page.
        if (activity != null && urls != null && !urls.isEmpty()) {
            // The list is copied into an ArrayList because putStringArrayListExtra only accepts
            // that type.
            activity.startActivity(new Intent(activity, GalleryActivity.class).putExtra(TITLE, title)
                    .putStringArrayListExtra(URLS, new ArrayList<>(urls)).putExtra(INDEX, index));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(TITLE));
        final List<String> urls = getIntent().getStringArrayListExtra(URLS);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity comparison is enough to
                // match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(GalleryActivity.this);
                // Loading runs in the background, and the placeholder colour stays until the image
                // arrives.
                ImageLoader.getInstance().displayImage(urls.get(position), image,
                        WMImageConfiguration.displayImageOptions(R.color.placeholder));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key object is the ImageView added in instantiateItem, so it can be cast and
                // removed directly.
                container.removeView((View) object);
            }
        });
        // The jump is made without animation, so the first frame already shows the chosen image.
        pager.setCurrentItem(getIntent().getIntExtra(INDEX, 0), false);
        setContentView(pager);
    }
}
