/*
 * Makes sure the app's SQLite database file exists and is readable, and copies a prebuilt database
 * of the same name from the APK assets over it when it is missing, unreadable or reported as
 * outdated. The constructor records the path, name and version in static fields and then runs
 * createDataBase right away. databaseExists decides whether a copy is needed. getWritableDatabase
 * then lets the open helper lay down a file, and copyDataBase overwrites that file and stores the
 * version through Versions.
 */
package pl.wm.mobilneapi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.wm.database.DaoMaster;
import pl.wm.mobilneapi.util.Log;
import pl.wm.mobilneapi.util.Versions;

public class DatabaseHelper extends DaoMaster.OpenHelper {

    /**
     * These are static and shared by every instance, so each constructor call overwrites all three
     * and later checks use the values of the most recently built helper.
     */
    private static String DB_PATH;
    private static String DB_NAME;
    private static int DB_VERSION;

    private Context mContext;

    public DatabaseHelper(Configuration configuration) {
        this(configuration.getContext(), configuration.getDatabaseName(), configuration.getDatabaseVersion(), null);
    }

    /**
     * The ".sqlite" suffix is added here, so for name "city" the file is databases/city.sqlite and
     * the asset that is read is also "city.sqlite". Any exception from the check or the copy is
     * printed and swallowed, so construction still completes.
     */
    public DatabaseHelper(Context context, String name, int version, SQLiteDatabase.CursorFactory factory) {
        super(context, name + ".sqlite", factory);
        this.mContext = context;
        DB_VERSION = version;
        DB_NAME = name + ".sqlite";

        DB_PATH = getDbPath(context);

        try {
            createDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty because the schema and data come from the asset file, which createDataBase copies
     * over whatever file the helper creates.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * The path ends with a slash so DB_NAME can be appended directly. Below API 17 it is built
     * from the package name instead of the application data directory.
     */
    public static String getDbPath(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? context.getApplicationInfo().dataDir + "/databases/"
                : "/data/data/" + context.getPackageName() + "/databases/";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Sprawdza czy katalog zawiera juz baze, a jeśli nie, kopiuje ją z assets.
     */
    public void createDataBase() {

        boolean dbExist = databaseExists();

        if (!dbExist) {

            // Opening and closing a writable database first makes the helper create the databases
            // directory and file, so the FileOutputStream in copyDataBase has a place to write.
            this.getWritableDatabase().close();
            copyDataBase();
        }
    }

    private boolean databaseExists() {
        SQLiteDatabase sqliteDatabase = null;
        boolean isCorrect = true;
        // The version key is the part of DB_NAME before the first dot, e.g. "city" for
        // "city.sqlite". When Versions reports a newer version in assets, the existing file is
        // treated as absent so that it gets replaced.
        if (Versions.isNewestVersionInAssets(DB_VERSION, DB_NAME.split("\\.")[0])) {
            return false;
        }
        try {
            // OPEN_READWRITE without a create flag throws when the file is missing, and that is
            // reported here as "does not exist".
            sqliteDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
        if (sqliteDatabase != null) {
            try {
                // Reading sqlite_master proves the file is a usable database. On failure the
                // version is stored and false is returned, so the caller copies the asset again.
                Cursor tryGet = sqliteDatabase.rawQuery("SELECT * FROM sqlite_master", null);
                tryGet.close();
            } catch (SQLiteException e) {
                Log.e("ERROR DATABASE. COPY INITIAL DATABASE");
                Versions.setDatabaseVersion(DB_VERSION, DB_NAME.split("\\.")[0]);
                isCorrect = false;
            }
            sqliteDatabase.close();
        }
        return sqliteDatabase != null && isCorrect;
    }

    /**
     * Kopiuje bazę danych z assets do katalogu baz danych aplikacji.
     * */
    public void copyDataBase() {
        //zmienna do odczytu danych wejściowych
        InputStream databaseInputFile = null;

        //zmienna do zapisania danych w utworzonym w ten sposób dostępie
        //pustej bazie
        OutputStream databaseOutputFile = null;

        //nazwa bazy danych, która ma być skopiowana
        String outFileName = DB_PATH + DB_NAME;

        //bufor na dane
        byte[] buf = new byte[1024];

        int len;
        try {
            //open local DB with input stream
            databaseInputFile = mContext.getAssets().open(DB_NAME);

            //open empty DB with output stream
            databaseOutputFile = new FileOutputStream(outFileName);

            //przeniesienie bajtów z wejścia wyjściowych strumieni
            while ((len = databaseInputFile.read(buf)) > 0) {
                databaseOutputFile.write(buf, 0, len);
                databaseOutputFile.flush();
            }

            //zamknij strumienie
            databaseInputFile.close();
            databaseOutputFile.close();
            // The version is recorded only after both streams closed without an IOException, so a
            // failed copy leaves the stored version untouched.
            Versions.setDatabaseVersion(DB_VERSION, DB_NAME.split("\\.")[0]);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // After a failed read or write the streams are still open.
            try {
                if (databaseInputFile != null) {
                    databaseInputFile.close();
                }
                if (databaseOutputFile != null) {
                    databaseOutputFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
