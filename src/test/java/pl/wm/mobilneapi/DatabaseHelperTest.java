/*
 * Checks that DatabaseHelper copies the bundled database into the device path on first start,
 * replaces the device copy only for a newer bundled version, and replaces a damaged file. Each
 * helper is closed at once, and the tests then open the file directly through SQLiteDatabase to
 * count rows or empty the menus table. Versions is initialised before the path is built.
 */
package pl.wm.mobilneapi;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import pl.wm.mobilneapi.util.Versions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {
    private Context context;
    private File file;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Versions.init(context);
        // The device file is the database directory plus the name and ".sqlite".
        file = new File(DatabaseHelper.getDbPath(context) + "app.sqlite");
    }

    /**
     * Opens the file read-only and closes it in finally, so the count never leaves a handle open.
     */
    private int count(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return (int) android.database.DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /**
     * Emptying menus marks the device copy, so a later count shows whether a helper replaced it.
     */
    private void deleteMenus() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM menus");
        db.close();
    }

    @Test
    public void firstStartCopiesTheBundledDatabaseAndRecordsItsVersion() {
        // Precondition: no device copy yet.
        assertTrue(!file.exists());
        // Building the helper is enough to copy the file and record version 1.
        new DatabaseHelper(context, "app", 1, null).close();

        assertEquals(17, count("menus"));
        assertEquals(1, Versions.getDatabaseVersion("app"));
    }

    @Test
    public void onlyANewerBundledVersionReplacesTheDeviceCopy() {
        new DatabaseHelper(context, "app", 1, null).close();
        deleteMenus();

        // The same version keeps the emptied copy, while version 2 restores all 17 rows and
        // records 2.
        new DatabaseHelper(context, "app", 1, null).close();
        assertEquals(0, count("menus"));

        new DatabaseHelper(context, "app", 2, null).close();
        assertEquals(17, count("menus"));
        assertEquals(2, Versions.getDatabaseVersion("app"));
    }

    @Test
    public void aDamagedDeviceFileIsReplaced() throws Exception {
        new DatabaseHelper(context, "app", 1, null).close();
        // Overwrites the device file with plain text, which the next helper at the same version
        // must replace.
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a database, just some text that is long enough".getBytes());
        out.close();

        new DatabaseHelper(context, "app", 1, null).close();
        assertEquals(17, count("menus"));
    }
}
