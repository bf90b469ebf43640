package pl.wm;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import apistandin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The API stand-in for tests, and waiting for answers that arrive on the main thread.
 */
public final class TestSupport {
    public static final File ASSET_DATABASE = new File("src/main/assets/app.sqlite");

    private TestSupport() {
    }

    /** Starts the API stand-in on a free port and points the app's API address at it. */
    public static ApiServer startServer(File database, int databaseVersion) throws Exception {
        return startServer(database, databaseVersion, 0);
    }

    /** Starts the API stand-in on the given port (0: a free one) and points the app's API address at it. */
    public static ApiServer startServer(File database, int databaseVersion, int port) throws Exception {
        ApiServer server = new ApiServer(database, databaseVersion).start(port);
        System.setProperty("api_base_url", server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
