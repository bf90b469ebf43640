/*
 * Drives the park app's screens under Robolectric. It covers splash timing, the toolbar, drawer
 * rows and home pager, a database refresh from the server, drawer navigation, the burger and arrow
 * toolbar modes, the long press on the drawer header, and logout, login and avatar in the header.
 * Helpers find the drawer's slider and rows by their text, press the toolbar's navigation button
 * and read the fragment in R.id.content. Each test resets the connection first. tearDown stops a
 * server if one was started and unregisters from EventBus, which delivers LoginEvent to onEvent.
 */
package pl.wm.parkgoraswanny;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import apistandin.ApiServer;
import de.greenrobot.event.EventBus;
import pl.wm.TestSupport;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.drawer.OnToolbarMenuListener;
import pl.wm.coreguide.libraries.eventbus.LoginEvent;
import pl.wm.coreguide.modules.quests.list.QuestsListFragment;
import pl.wm.coreguide.modules.weather.map.WeatherMapFragment;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.callbacks.wrapers.MAuth;
import pl.wm.parkgoraswanny.camera_shot_module.photo.KBCaptainShotActivity;
import pl.wm.parkgoraswanny.multimedia.MultimediaFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private ApiServer server;
    /**
     * The last LoginEvent received through onEvent; it is filled only in the logout test, which
     * registers with EventBus.
     */
    private LoginEvent loginEvent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetConnection(app);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(LoginEvent event) {
        loginEvent = event;
    }

    private PAActivity open() {
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs any work it posted.
        PAActivity activity = Robolectric.buildActivity(PAActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View slider() {
        // The sliding panel is taken as child 1 of the drawer layout, so it depends on the
        // drawer's view order.
        return DrawerManager.getInstance().getDrawer().getDrawerLayout().getChildAt(1);
    }

    private static View row(PAActivity activity, String name) {
        // A row is found by its label and taken as the view two levels above that text, so
        // changing the row layout breaks this lookup.
        return (View) TestSupport.findText(slider(), name).getParent().getParent();
    }

    private static void tapNavigation(PAActivity activity) {
        // Clicks every ImageButton in the toolbar; the navigation button is found this way, and
        // any other ImageButton there would be clicked too.
        for (int i = 0; i < activity.getToolbar().getChildCount(); i++) {
            if (activity.getToolbar().getChildAt(i) instanceof android.widget.ImageButton) {
                activity.getToolbar().getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(PAActivity activity) {
        // The fragment currently shown in the content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theSplashOpensTheMainScreenAfterThreeSeconds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PASplashActivity splash = Robolectric.buildActivity(PASplashActivity.class, launch).setup().get();

        // Nothing has started at 2900 ms; another 100 ms (3000 ms in total) starts PAActivity and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PAActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theMainScreenShowsTheToolbarTheDrawerRowsByKindAndTheHomePages() {
        PAActivity activity = open();

        assertEquals("Przewodnik po parku", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // 17 drawer items, the same count as the flat menu list in MObjectsTest.
        assertEquals(17, DrawerManager.getInstance().getDrawer().getDrawerItems().size());
        // Row backgrounds depend on kind: parent rows, item rows and section rows each use their
        // own colour, and item rows take the custom primary height.
        assertEquals(activity.getColor(R.color.drawer_parent_bg), ((ColorDrawable) row(activity, "Obiekty").getBackground()).getColor());
        assertEquals(activity.getColor(R.color.drawer_item_bg), ((ColorDrawable) row(activity, "Restauracja").getBackground()).getColor());
        assertEquals(activity.getColor(R.color.drawer_section_bg), ((ColorDrawable) row(activity, "Pogoda").getBackground()).getColor());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.material_drawer_custom_item_primary),
                row(activity, "Restauracja").getLayoutParams().height);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The home pager has 12 pages, and the page at index 1 is drawn shrunk below full scale.
        assertEquals(12, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(1).getScaleX() < 1f);
    }

    @Test
    public void aNewerServerDatabaseRefreshesTheDrawerAndTheHome() throws Exception {
        // Copies the bundled database, adds one menu row (id 40, action home) and serves it as
        // version 2. Opening the activity must fetch it and rebuild the drawer, and the home pager
        // grows from 12 to 13 pages.
        File newer = File.createTempFile("app", ".sqlite");
        Files.copy(TestSupport.ASSET_DATABASE.toPath(), newer.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO menus (_id, position, type, name, icon, action) VALUES (40, 15, 'element', 'Nowości', '', 'home')");
        db.close();
        server = TestSupport.startServer(newer, 2);

        final PAActivity activity = open();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.findText(slider(), "Nowości") != null;
            }
        });
        assertEquals(13, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void drawerRowsOpenTheirScreensWithTheParksOwnForObject555AndList396() {
        PAActivity activity = open();

        // The weather row shows WeatherMapFragment and closes the drawer.
        row(activity, "Pogoda").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof WeatherMapFragment);
        assertFalse(DrawerManager.getInstance().getDrawer().isDrawerOpen());

        row(activity, "Multimedia").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MultimediaFragment);

        // This row starts KBCaptainShotActivity rather than a fragment, with WITH_ANIMALS set to
        // true.
        row(activity, "Zdjęcie z bielikiem").performClick();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(KBCaptainShotActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra(KBCaptainShotActivity.WITH_ANIMALS, false));
    }

    @Test
    public void theBurgerOpensTheDrawerAndTheArrowGoesBackWithTheDrawerLocked() {
        PAActivity activity = open();
        final DrawerManager.ToolbarMode[] seen = new DrawerManager.ToolbarMode[1];
        // The listener records each mode; because it returns false, the drawer still opens, so the
        // default handling runs.
        DrawerManager.getInstance().registerToolbarMenuListener(new OnToolbarMenuListener() {
            @Override
            public boolean onMenuClicked(DrawerManager.ToolbarMode mode) {
                seen[0] = mode;
                return false;
            }
        });

        tapNavigation(activity);
        assertEquals(DrawerManager.ToolbarMode.BURGER, seen[0]);
        assertTrue(DrawerManager.getInstance().getDrawer().isDrawerOpen());

        row(activity, "Zadania").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof QuestsListFragment);
        // Opening a screen from the drawer switches the toolbar to the arrow, locks the drawer
        // closed and shows the row's name as subtitle. Pressing the arrow goes back and unlocks
        // the drawer.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                DrawerManager.getInstance().getDrawer().getDrawerLayout().getDrawerLockMode(0));
        assertEquals("Zadania", ((TextView) activity.findViewById(R.id.subtitle)).getText().toString());

        tapNavigation(activity);
        assertEquals(DrawerManager.ToolbarMode.ARROW, seen[0]);
        assertFalse(shown(activity) instanceof QuestsListFragment);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, DrawerManager.getInstance().getDrawer().getDrawerLayout().getDrawerLockMode(0));
    }

    private void pressHeader(PAActivity activity, long millis) {
        View header = DrawerManager.getInstance().getHeader().getView();
        // Simulates a press of the given length: ACTION_DOWN, then the main looper advances by
        // millis, then ACTION_UP with that later event time.
        long now = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongHeaderPressOpensTheQuestTestListOnlyWhenThereAreQuests() {
        PAActivity activity = open();
        // 4000 ms opens nothing, while 5000 ms opens a QuestsListFragment titled TEST.
        pressHeader(activity, 4000);
        assertFalse(shown(activity) instanceof QuestsListFragment);
        pressHeader(activity, 5000);
        assertEquals("TEST", ((QuestsListFragment) shown(activity)).getTitle());

        // Once all quests are deleted and the home is shown again, the same 5000 ms press opens
        // nothing.
        MobileApi.getDaoSession().getQuestsDao().deleteAll();
        activity.onShowHome();
        shadowOf(Looper.getMainLooper()).idle();
        pressHeader(activity, 5000);
        assertTrue(MObjects.getAllQuests(true).isEmpty());
        assertFalse(shown(activity) instanceof QuestsListFragment);
    }

    @Test
    public void logoutClearsTheUserAndTellsEveryone() throws Exception {
        // Registers so that onEvent receives the LoginEvent sent by logout and login.
        EventBus.getDefault().register(this);
        MAuth.User user = new MAuth.User();
        user.id = 3;
        user.name = "Ala";
        user.email = "ala@example.com";
        user.token = "t";
        // The user is stored before the activity opens, so the drawer header shows the name Ala
        // from the start.
        UserPreferences.getInstance().setUser(user);
        PAActivity activity = open();
        assertNotNull(TestSupport.findText(DrawerManager.getInstance().getHeader().getView(), "Ala"));

        row(activity, "Wyloguj").performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Logout asks for confirmation; pressing the positive button clears the user, posts a
        // LoginEvent that is not logged in, shows a toast, and switches the header to the guest
        // name.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserPreferences.getInstance().hasUser());
        assertFalse(loginEvent.isLoggedIn());
        assertEquals("Wylogowano", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestSupport.findText(DrawerManager.getInstance().getHeader().getView(), "Gość"));

        DrawerManager.getInstance().getHeader().getView().findViewById(R.id.material_drawer_account_header_current).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View login = shown(activity).getView();
        // The server starts only now so that sign-in and registration reach it. An unknown address
        // is refused and the error field fills; after a name is entered, register signs the user
        // in.
        server = TestSupport.startServer(TestSupport.ASSET_DATABASE, 1);
        ((TextView) login.findViewById(R.id.email)).setText("ola@example.com");
        ((TextView) login.findViewById(R.id.password)).setText("haslo");
        login.findViewById(R.id.sign_in).performClick();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) login.findViewById(R.id.error)).getText().length() > 0;
            }
        });
        ((TextView) login.findViewById(R.id.name)).setText("Ola");
        login.findViewById(R.id.register).performClick();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserPreferences.getInstance().hasUser();
            }
        });
        assertTrue(loginEvent.isLoggedIn());
        assertNotNull(TestSupport.findText(DrawerManager.getInstance().getHeader().getView(), "Ola"));

        // A 4 by 4 PNG is set as the avatar, and the header image then holds a bitmap 4 pixels
        // wide.
        File avatar = new File(app.getCacheDir(), "a.png");
        FileOutputStream out = new FileOutputStream(avatar);
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        DrawerManager.getInstance().setAvatar(avatar);
        ImageView header = (ImageView) DrawerManager.getInstance().getHeader().getView().findViewById(R.id.material_drawer_account_header_current);
        assertEquals(4, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }
}
