package pl.wm;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

import apistandin.ApiServer;
import pl.wm.mobilneapi.network.MConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The API stand-in for tests, and waiting for answers that arrive on the main thread.
 */
public final class TestSupport {
    public static final File ASSET_DATABASE = new File("src/main/assets/app.sqlite");

    private TestSupport() {
    }

    /**
     * Starts the API stand-in at the address the tests give the app (the api_base_url property
     * that the build sets), so that the app reaches it from its start.
     */
    public static ApiServer startServer(File database, int databaseVersion) throws Exception {
        // Binds the port that the property names; a missing property makes URI.create throw
        // NullPointerException.
        return new ApiServer(database, databaseVersion).start(URI.create(System.getProperty("api_base_url")).getPort());
    }

    /**
     * MConnection keeps the first application it is given for the whole process; each test gets
     * its own, so it is handed the current one.
     */
    public static void resetConnection(Application app) throws Exception {
        // Depends on the private static field being named INSTANCE; a different name makes this
        // throw NoSuchFieldException.
        java.lang.reflect.Field instance = MConnection.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        MConnection.init(app);
    }

    /** The view that shows the text, or null. */
    public static TextView findText(View root, String text) {
        // Matches the whole text exactly, depth first; the first match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any wait, so a condition that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs main-thread tasks so that answers posted there can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
