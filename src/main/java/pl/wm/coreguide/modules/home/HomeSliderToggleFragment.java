/*
 * Shows the drawer's top-level menus as swipeable pages, each inflated from page_home with the
 * menu name, a mirrored copy of the name and the menu image. mMenus is the adapter's backing list.
 * onDatabaseUpdated refills it from the drawer menus, skipping separators, then notifies the
 * adapter, so it must run after onCreateView has created mPager. Tapping a page passes its menu to
 * the hosting MenuLauncherActivity. Titles are stored by HomeFragment.withTitles and read back
 * under HomeFragment's keys.
 */
package pl.wm.coreguide.modules.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.activities.MenuLauncherActivity;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.interfaces.MainFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.imageloader.WMImageConfiguration;
import pl.wm.database.menus;
import pl.wm.mobilneapi.data.DataHelpers;
import pl.wm.mobilneapi.data.MObjects;

/**
 * The slider home screen: a page per top-level menu, with its picture and name; a tapped page
 * runs its menu's action.
 */
public class HomeSliderToggleFragment extends DrawerBaseFragment implements MainFragment {
    /**
     * Null until onCreateView runs. onDatabaseUpdated dereferences it.
     */
    protected ViewPager mPager;
    /**
     * Backing list for the adapter. It is final and refilled in place, so the adapter's reference
     * stays valid across refreshes.
     */
    protected final List<menus> mMenus = new ArrayList<>();

    public static HomeSliderToggleFragment newInstance(String title, String subtitle) {
        return HomeFragment.withTitles(new HomeSliderToggleFragment(), title, subtitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPager = new ViewPager(getContext());
        // A fixed id lets the pager save and restore its current page with the view hierarchy
        // state.
        mPager.setId(R.id.pager);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mMenus.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                // Pages are built only for positions the pager asks for, and they are removed
                // again in destroyItem.
                View page = createPage(pager, mMenus.get(position));
                pager.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }
        });
        onDatabaseUpdated();
        return mPager;
    }

    private View createPage(ViewGroup pager, final menus menu) {
        // The page is inflated with the pager as parent so it gets layout params, but it is not
        // attached yet; instantiateItem adds it.
        View page = LayoutInflater.from(getContext()).inflate(R.layout.page_home, pager, false);
        ((TextView) page.findViewById(R.id.title_menu)).setText(menu.getName());
        ((TextView) page.findViewById(R.id.title_menu_mirror)).setText(menu.getName());
        // The menu's image field is turned into a full URL by DataHelpers before loading, with the
        // placeholder colour shown meanwhile.
        ImageLoader.getInstance().displayImage(DataHelpers.imageUrl(menu.getImage()), (ImageView) page.findViewById(R.id.image),
                WMImageConfiguration.displayImageOptions(R.color.placeholder));
        // Each page captures its own menu, so a tap runs that menu even after mMenus is refilled.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuLauncherActivity) getActivity()).runMethodFromMenu(menu);
            }
        });
        return page;
    }

    @Override
    public void onDatabaseUpdated() {
        // The list is cleared and rebuilt rather than merged, so removed menus disappear and no
        // menu is listed twice.
        mMenus.clear();
        for (menus menu : MObjects.getDrawerMenus(false)) {
            if (!menu.isSeparator()) {
                mMenus.add(menu);
            }
        }
        // ViewPager requires a notify whenever the adapter's count changes. Without it the pager
        // throws once it notices the mismatch.
        mPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        // Returns null instead of failing when the fragment was created without arguments.
        return getArguments() == null ? null : getArguments().getString(HomeFragment.TITLE);
    }

    @Override
    public String getSubtitle() {
        return getArguments() == null ? null : getArguments().getString(HomeFragment.SUBTITLE);
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.BURGER;
    }
}
