package pl.wm.mobilneapi;

import java.io.File;

import pl.wm.database.DaoMaster;
import pl.wm.database.DaoSession;
import pl.wm.mobilneapi.util.FileHelpers;
import pl.wm.mobilneapi.util.Log;
import pl.wm.mobilneapi.util.Versions;

/**
 * Opens the content database (copied from the app's assets by DatabaseHelper) and the user's own
 * database, and keeps their sessions for the rest of the library.
 */
public class MobileApi {
    private static final String USER_DATABASE = "user.sqlite";

    private static Configuration sConfiguration;
    private static DatabaseHelper sHelper;
    private static DaoSession sDaoSession;
    private static pl.wm.localdatabase.DaoMaster.DevOpenHelper sUserHelper;
    private static pl.wm.localdatabase.DaoSession sUserSession;

    public static void initialize(Configuration configuration, boolean debug) {
        Log.setEnabled(debug);
        Versions.init(configuration.getContext());
        // Must be set before openContentDatabase, which reads sConfiguration.
        sConfiguration = configuration;
        openContentDatabase();
        // The user's database is opened separately and is not touched when the content database is
        // replaced.
        sUserHelper = new pl.wm.localdatabase.DaoMaster.DevOpenHelper(configuration.getContext(), USER_DATABASE, null);
        sUserSession = new pl.wm.localdatabase.DaoMaster(sUserHelper.getWritableDatabase()).newSession();
    }

    /**
     * Opens the content database again, for instance after a newer one was swapped in.
     */
    public static void openContentDatabase() {
        // Closes the previous helper, so only one helper holds the database file.
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = new DatabaseHelper(sConfiguration);
        sDaoSession = new DaoMaster(sHelper.getWritableDatabase()).newSession();
    }

    /**
     * Puts a downloaded content database in place of the device copy and records its version.
     */
    public static void replaceContentDatabase(File database, int version) {
        // Needs initialize first. The helper is closed before the file is overwritten, so the copy
        // is not in use while it changes.
        sHelper.close();
        FileHelpers.copyFile(database.getPath(), DatabaseHelper.getDbPath(sConfiguration.getContext())
                + sConfiguration.getDatabaseName() + ".sqlite", true);
        // The version is recorded only after the copy.
        Versions.setDatabaseVersion(version, sConfiguration.getDatabaseName());
        // Cleared so that openContentDatabase does not close the helper a second time.
        sHelper = null;
        openContentDatabase();
    }

    public static void dispose() {
        if (sHelper != null) {
            sHelper.close();
        }
        if (sUserHelper != null) {
            sUserHelper.close();
        }
        // After dispose the sessions are null until initialize runs again; the configuration is
        // kept.
        sHelper = null;
        sUserHelper = null;
        sDaoSession = null;
        sUserSession = null;
    }

    public static Configuration getConfiguration() {
        return sConfiguration;
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }

    public static pl.wm.localdatabase.DaoSession getUserSession() {
        return sUserSession;
    }
}
