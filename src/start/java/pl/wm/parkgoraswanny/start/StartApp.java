/*
 * Runs the app headless under Robolectric from a main method. main starts a local ApiServer on a
 * free port, passes its base URL through the api_base_url system property, and runs the single
 * JUnit test in this class. The test builds the launcher activity, moves the main looper past the
 * splash, and builds the activity the splash started. It then prints the toolbar text, drawer
 * entries and home pager titles, and saves the decor view as a PNG. Each failure's trace is
 * printed, and any failure makes the exit status 1.
 */
package pl.wm.parkgoraswanny.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apistandin.ApiServer;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.drawer.MenuDrawerItem;
import pl.wm.database.menus;
import pl.wm.parkgoraswanny.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, with the API stand-in running on 127.0.0.1: it
 * launches the launcher activity as Android does, waits out the splash, prints what the main
 * screen shows and writes a screenshot of it.
 *
 * Arguments: [database version the server offers] [screenshot file].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Static so that main can set it before JUnit creates the test instance that reads it.
     */
    private static String screenshot = "target/screenshot.png";

    public static void main(String[] args) throws Exception {
        // Port 0 lets the server take any free port. Without an argument, the offered database
        // version is 1.
        ApiServer server = new ApiServer(new File("src/main/assets/app.sqlite"),
                args.length > 0 ? Integer.parseInt(args[0]) : 1).start(0);
        // Set before the test runs, so the app started inside it gets this server's address.
        System.setProperty("api_base_url", server.getBaseUrl());
        if (args.length > 1) {
            screenshot = args[1];
        }
        int status = 0;
        for (Failure failure : JUnitCore.runClasses(StartApp.class).getFailures()) {
            System.out.println(failure.getTrace());
            status = 1;
        }
        // Stops the server first, then makes the failure status the process exit code.
        server.stop();
        System.exit(status);
    }

    /**
     * Alternates draining the main looper with real 50 ms sleeps, so results from background
     * threads can post back and be handled. For example, run(1500) makes 30 rounds.
     */
    private static void run(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Launcher: " + splash.getClass().getSimpleName());
        // Moves the looper's clock ahead three seconds so delayed splash work runs. The activity
        // the splash starts is only recorded, not created, which is why it is built separately
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("After the splash: " + next.getComponent().getShortClassName() + (splash.isFinishing() ? ", splash finished" : ""));

        // visible() attaches the window so its views get measured and laid out, which the pager
        // listing and the screenshot depend on.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        run(1500);

        System.out.println("Toolbar: " + ((TextView) main.findViewById(R.id.title)).getText()
                + " | " + ((TextView) main.findViewById(R.id.subtitle)).getText());
        System.out.println("Drawer:");
        for (IDrawerItem item : DrawerManager.getInstance().getDrawer().getDrawerItems()) {
            if (item instanceof MenuDrawerItem) {
                menus menu = ((MenuDrawerItem) item).getMenu();
                // Menus that have a parent are indented by four more spaces.
                System.out.println("  " + (menu.hasParent() ? "    " : "") + menu.getType() + ": " + menu.getName()
                        + (menu.getAction() != null ? "  -> " + menu.getAction() : ""));
            } else {
                System.out.println("  ---- separator");
            }
        }
        System.out.println("Home pages:");
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Only pages the pager has already created as child views are listed, not every adapter
        // item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            System.out.println("  " + ((TextView) pager.getChildAt(i).findViewById(R.id.title_menu)).getText());
        }

        View root = main.getWindow().getDecorView();
        // The decor view must have a size by now. A width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(screenshot);
        // The quality value has no effect on PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + new File(screenshot).getAbsolutePath());
    }
}
