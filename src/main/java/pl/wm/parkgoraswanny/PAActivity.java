/*
 * Main screen of the park guide, built on BasicActivity. It fills the navigation drawer from the
 * database menu rows, shows a carousel fragment as home, and sends chosen menu actions to screens
 * of its own. Object id 555 opens the camera shot activity, list 396 opens multimedia, and the
 * scanner and postcard actions attach their fragments; all other objects and lists go to the base
 * class. setToolbarTitle writes into the custom title and subtitle views.
 */
package pl.wm.parkgoraswanny;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.activities.BasicActivity;
import pl.wm.coreguide.interfaces.MainFragment;
import pl.wm.coreguide.libraries.drawer.CustomDividerDrawerItem;
import pl.wm.coreguide.libraries.drawer.CustomPrimaryDrawerItem;
import pl.wm.coreguide.libraries.drawer.DrawerItemFactory;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.database.menus;
import pl.wm.mobilneapi.dao.MenuAction;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.parkgoraswanny.camera_shot_module.CaptainShotActivity;
import pl.wm.parkgoraswanny.camera_shot_module.photo.KBCaptainShotActivity;
import pl.wm.parkgoraswanny.camera_shot_module.photo.PostcardModeFragment;
import pl.wm.parkgoraswanny.carousel.CarouselHomeFragment;
import pl.wm.parkgoraswanny.multimedia.MultimediaFragment;
import pl.wm.parkgoraswanny.scanner2.view.OScannerFragment;

public class PAActivity extends BasicActivity implements DrawerItemFactory, PAMenuActionsLauncher {

    public static int positionMenu = 1;

    @Override
    protected void setupDrawer() {
        // Passing this as the DrawerItemFactory makes DrawerManager build its items from
        // getDrawerItems.
        DrawerManager.getInstance().setupToolbar(this, mToolbar).setupDrawer(this, this);
    }

    @Override
    public ArrayList<IDrawerItem> getDrawerItems(Context context) {
        ArrayList<IDrawerItem> items = new ArrayList<IDrawerItem>();

        List<menus> menusList = MObjects.getDrawerMenus(true);

        // Header and element rows become coloured primary items and separators become dividers, in
        // the order MObjects returns them. Rows of any other kind are left out.
        for (menus menu : menusList) {
            if (menu.isHeader() || menu.isElement()) {
                items.add(new CustomPrimaryDrawerItem(menu){
                    @Override
                    protected int getIconFontColor(Context context) {
                        return ContextCompat.getColor(context, R.color.drawer_item_icon);
                    }
                });
            } else if (menu.isSeparator()) {
                items.add(new CustomDividerDrawerItem());
            }
        }
        return items;
    }

    @Override
    protected MainFragment onShowDefaultHome() {
        CarouselHomeFragment fragment = CarouselHomeFragment.newInstance();
        attachFragment(fragment, "CarouselHomeFragment");
        return fragment;
    }

    public void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
    public void setToolbarColor(boolean transparent) {
        // The argument is ignored, and the toolbar is always set through setToolbarColor(true,
        // true).
        setToolbarColor(true, true);
    }

    @Override
    public void onShowHome() {
        // Keeps the new home fragment as mMainFragment.
        mMainFragment = onShowDefaultHome();
    }

    @Override
    public void onShowObjects(MenuAction menu, long... ids) {
        // The length check avoids indexing an empty varargs array. Id 555 opens the animal camera
        // variant, titled with the menu name and with fromGalery false.
        if (ids.length > 0 && ids[0] == 555) {
            showCameraShoot(menu.getName(), true, false);
        } else {
            super.onShowObjects(menu, ids);
        }
    }

    /**
     * Extras use the KBCaptainShotActivity keys for both target activities; FROM_GALERRY is set
     * only for the animal variant.
     */
    public void showCameraShoot(String title, boolean hasAnimals, boolean fromGalery) {
        Intent intent;
        if (hasAnimals) {
            intent = new Intent(this, KBCaptainShotActivity.class);
            intent.putExtra(KBCaptainShotActivity.FROM_GALERRY, fromGalery);
        } else {
            intent = new Intent(this, CaptainShotActivity.class);
        }

        intent.putExtra(KBCaptainShotActivity.WITH_ANIMALS, hasAnimals);
        intent.putExtra(KBCaptainShotActivity.TITLE, title);

        startActivity(intent);
    }

    @Override
    public void onShowList(long id) {
        // List id 396 opens the multimedia fragment; every other list id goes to the base class.
        if (id == 396L) {
            attachFragment(MultimediaFragment.newInstance(), "MultimediaFragment", true);
        } else {
            super.onShowList(id);
        }
    }

    /**
     * Left empty, so the apps-list menu action does nothing in this activity.
     */
    @Override
    public void showAppsList(MenuAction menu) {

    }

    @Override
    public void onShowScanner(MenuAction menu) {
        attachFragment(OScannerFragment.newInstance(), OScannerFragment.TAG, true);
    }

    @Override
    public void onShowPostcard(MenuAction menu) {
        attachFragment(PostcardModeFragment.newInstance(), PostcardModeFragment.TAG, true);
    }

    /**
     * The subtitle argument goes into R.id.title, falling back to app_name_part1, and the title
     * argument goes into R.id.subtitle, falling back to empty text; transparent is ignored.
     */
    @Override
    public void setToolbarTitle(String title, String subtitle, boolean transparent) {
        ((TextView) findViewById(R.id.title)).setText(subtitle == null ? getString(R.string.app_name_part1) : subtitle);
        ((TextView) findViewById(R.id.subtitle)).setText(title == null ? "" : title);
    }

    @Override
    protected void onResume() {
        // Only defers to the base class.
        super.onResume();
    }
}
