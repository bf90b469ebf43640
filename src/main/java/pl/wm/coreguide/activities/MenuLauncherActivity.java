package pl.wm.coreguide.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.modules.events.EventProgramFragment;
import pl.wm.coreguide.modules.lists.ListElementsFragment;
import pl.wm.coreguide.modules.login.LoginFragment;
import pl.wm.coreguide.modules.objects.ObjectsMainFragment;
import pl.wm.coreguide.modules.quests.list.QuestsListFragment;
import pl.wm.coreguide.modules.trails.map.TrailPointsMapPagerFragment;
import pl.wm.coreguide.modules.user.results.UserResultsFragment;
import pl.wm.coreguide.modules.weather.map.WeatherMapFragment;
import pl.wm.coreguide.utils.AppIntentUtils;
import pl.wm.database.lists_elements;
import pl.wm.database.quests;
import pl.wm.database.trails;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.dao.MenuAction;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.MDownloadManager;
import pl.wm.mobilneapi.network.callbacks.MVersionCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MDbVersion;
import pl.wm.mobilneapi.util.Log;
import pl.wm.mobilneapi.util.Versions;

/**
 * The guide's main activity: a layout with a toolbar and a fragment container, the screen that
 * each menu action opens, the toolbar that the shown screen asks for, and the check for a newer
 * content database at start.
 */
public abstract class MenuLauncherActivity extends AppCompatActivity {

    protected abstract int getLayoutRes();

    protected abstract void bindViews();

    protected abstract void setupViews();

    protected abstract void setupMainFragment();

    protected abstract int getFragmentContainerId();

    public abstract Toolbar getToolbar();

    public abstract void onShowHome();

    public abstract void onShowLogout();

    public abstract void onDatabaseDownloaded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        bindViews();
        setupViews();
        if (getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            private int count;

            @Override
            public void onBackStackChanged() {
                int previous = count;
                count = getSupportFragmentManager().getBackStackEntryCount();
                Fragment shown = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
                if (count < previous && shown instanceof DrawerBaseFragment && shown.isResumed()) {
                    ((DrawerBaseFragment) shown).onBackOnScreen();
                }
            }
        });
        openIntentTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openIntentTarget(intent);
    }

    /**
     * Opens the content that a push message's intent points at.
     */
    private void openIntentTarget(Intent intent) {
        long id = AppIntentUtils.getRelatedId(intent);
        switch (AppIntentUtils.getType(intent)) {
            case AppIntentUtils.TYPE_OBJECT:
                attachFragment(ObjectsMainFragment.newObjectInstance(getString(R.string.toolbar_map), null, id, false),
                        "ObjectsMainFragment", true);
                break;
            case AppIntentUtils.TYPE_EVENT:
                onEventProgramIntent(id);
                break;
            case AppIntentUtils.TYPE_LIST_ELEMENT:
                lists_elements element = MObjects.getListElement(id);
                if (element != null) {
                    onShowList(element.getList_id());
                }
                break;
        }
    }

    public void attachFragment(Fragment fragment, String tag) {
        attachFragment(fragment, tag, false);
    }

    public void attachFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    // ---- toolbar, as the shown screen asks

    public void showToolbar(String title, String subtitle, boolean transparent, DrawerManager.ToolbarMode mode) {
        setToolbarTitle(title, subtitle, transparent);
        setToolbarColor(transparent);
        setToolbarMode(mode);
    }

    public void setToolbarTitle(String title, String subtitle, boolean transparent) {
        ((TextView) getToolbar().findViewById(R.id.title)).setText(title);
        ((TextView) getToolbar().findViewById(R.id.subtitle)).setText(subtitle);
    }

    public void setToolbarColor(boolean transparent) {
        setToolbarColor(transparent, transparent);
    }

    /**
     * A transparent toolbar lets the screen show under it; over such a screen the icons take the
     * overlay colour.
     */
    public void setToolbarColor(boolean transparent, boolean overlay) {
        getToolbar().setBackgroundColor(transparent ? Color.TRANSPARENT : getColor(R.color.toolbar_bg));
        DrawerManager.getInstance().setModeColor(overlay);
    }

    public void setToolbarMode(DrawerManager.ToolbarMode mode) {
        DrawerManager.getInstance().displayToolbarMode(mode);
    }

    // ---- menu actions

    /**
     * Opens the screen of a menu's action. Returns false when the action is unknown.
     */
    public boolean runMethodFromMenu(MenuAction menu) {
        String action = menu.getAction() == null ? "" : menu.getAction();
        long[] ids = menu.getActionIds();
        long id = ids.length > 0 ? ids[0] : -1;
        switch (action) {
            case "home":
                onShowHome();
                return true;
            case "objects":
                onShowObjects(menu, ids);
                return true;
            case "list":
                onShowList(id);
                return true;
            case "trail":
                onShowTrail(menu.getName(), id, -1);
                return true;
            case "weather":
                attachFragment(WeatherMapFragment.newInstance(menu.getName(), null), WeatherMapFragment.TAG, true);
                return true;
            case "results":
                attachFragment(UserResultsFragment.newInstance(menu.getName(), null), UserResultsFragment.TAG, true);
                return true;
            case "quests":
                attachFragment(QuestsListFragment.newInstance(menu.getName(), null, false), "QuestsListFragment", true);
                return true;
            case "scanner":
                onShowScanner(menu);
                return true;
            case "postcard":
                onShowPostcard(menu);
                return true;
            case "apps":
                showAppsList(menu);
                return true;
            case "account":
                onShowAccount();
                return true;
            case "logout":
                onShowLogout();
                return true;
            default:
                return false;
        }
    }

    /**
     * One object opens its details, several their list.
     */
    public void onShowObjects(MenuAction menu, long... ids) {
        attachFragment(ids.length == 1
                ? ObjectsMainFragment.newObjectInstance(menu.getName(), null, ids[0], false)
                : ObjectsMainFragment.newInstance(menu.getName(), null, ids), "ObjectsMainFragment", true);
    }

    public void onShowList(long id) {
        attachFragment(ListElementsFragment.newInstance(id), "ListElementsFragment", true);
    }

    public void onShowTrail(String title, long trailId, long pointId) {
        attachFragment(TrailPointsMapPagerFragment.newInstance(title, trailId, pointId), TrailPointsMapPagerFragment.TAG, true);
    }

    public void onTrailIntent(long trailId) {
        trails trail = MObjects.getTrail(trailId);
        if (trail != null) {
            onShowTrail(trail.getName(), trailId, -1);
        }
    }

    public void onEventProgramIntent(long eventId) {
        attachFragment(EventProgramFragment.newInstance(eventId), "EventProgramFragment", true);
    }

    public void onQuestAppIntent(long questId) {
        quests quest = MobileApi.getDaoSession().getQuestsDao().load(questId);
        if (quest != null) {
            attachFragment(QuestsListFragment.newInstance(quest.getName(), null, false), "QuestsListFragment", true);
        }
    }

    public void onShowAccount() {
        attachFragment(UserPreferences.getInstance().hasUser()
                ? UserResultsFragment.newInstance(UserPreferences.getInstance().getName(), null)
                : new LoginFragment(), "AccountFragment", true);
    }

    /** The app's own QR scanner screen, for apps that have one. */
    public void onShowScanner(MenuAction menu) {
    }

    /** The app's own postcard screen, for apps that have one. */
    public void onShowPostcard(MenuAction menu) {
    }

    public void showAppsList(MenuAction menu) {
    }

    // ---- newer content database

    protected void checkDatabaseVersion() {
        MConnection.get().checkDatabaseVersion(new MVersionCallback<MDbVersion>() {
            @Override
            protected void onMSuccess(MDbVersion version) {
                String name = MobileApi.getConfiguration().getDatabaseName();
                if (version.getDb() != null && version.getDb().getVersion() > Versions.getDatabaseVersion(name)) {
                    MConnection.get().getDownloadManager(version).download(new MDownloadManager.OnDownloadListener() {
                        @Override
                        public void onDownloadFinished() {
                            onDatabaseDownloaded();
                        }

                        @Override
                        public void onDownloadFailed(String error) {
                            Log.e("Database download failed: " + error);
                        }
                    });
                }
            }

            @Override
            public void onMError(String error) {
                Log.e("Database version check failed: " + error);
            }
        });
    }
}
