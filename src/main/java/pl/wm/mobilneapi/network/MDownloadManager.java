/*
 * Fetches the content database for one version from the app's API path and, when a font URL is
 * given, one font file too; the install step is posted to the main thread only after both are on
 * disk. The database goes to a temp file in the cache directory, the font straight into
 * files/fonts under the last segment of its URL. Every outcome reaches the listener on
 * MClient.MAIN_THREAD, either through the success runnable or through failed().
 */
package pl.wm.mobilneapi.network;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import pl.wm.mobilneapi.Configuration;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.util.Versions;

/**
 * Downloads the server's newer content database (and the app's font, when one is given), swaps
 * it in for the device copy, records its version, and then tells its listener on the main thread.
 */
public class MDownloadManager {

    public interface OnDownloadListener {
        void onDownloadFinished();

        void onDownloadFailed(String error);
    }

    /**
     * Serves twice: as the subdirectory of the files directory that holds fonts, and as the name
     * under which Versions stores the font version.
     */
    public static final String FONTS_DIR = "fonts";

    private final Context context;
    private final int dbVersion;
    private final int fontVersion;
    private final String fontUrl;

    /**
     * No font: fontUrl is null, so download() fetches and installs only the database.
     */
    public MDownloadManager(Context context, int dbVersion) {
        this(context, dbVersion, 0, null);
    }

    public MDownloadManager(Context context, int dbVersion, int fontVersion, String fontUrl) {
        this.context = context;
        this.dbVersion = dbVersion;
        this.fontVersion = fontVersion;
        this.fontUrl = fontUrl;
    }

    public void download(final OnDownloadListener listener) {
        Configuration configuration = MobileApi.getConfiguration();
        // With app id 7 and dbVersion 12 this is the API URL followed by api/7/database/12.
        String url = configuration.getApiUrl() + "api/" + configuration.getAppId() + "/database/" + dbVersion;
        MClient.getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A new uniquely named temp file in the cache directory; the database is
                    // handed to MobileApi only after the whole body is written.
                    final File database = save(response, File.createTempFile("database", ".sqlite", context.getCacheDir()));
                    if (fontUrl != null) {
                        // execute() blocks, which is allowed here because OkHttp runs onResponse
                        // off the main thread; a failed font request throws and is reported as a
                        // failed download.
                        save(MClient.getHttpClient().newCall(new Request.Builder().url(fontUrl).build()).execute(),
                                new File(new File(context.getFilesDir(), FONTS_DIR), fileName(fontUrl)));
                    }
                    MClient.MAIN_THREAD.execute(new Runnable() {
                        @Override
                        public void run() {
                            MobileApi.replaceContentDatabase(database, dbVersion);
                            if (fontUrl != null) {
                                // Recorded in Versions under the key database_fonts.
                                Versions.setDatabaseVersion(fontVersion, FONTS_DIR);
                            }
                            listener.onDownloadFinished();
                        }
                    });
                } catch (IOException e) {
                    failed(listener, e.getMessage());
                }
            }
        });
    }

    private static String fileName(String url) {
        // Everything after the last slash: a/b/Font.ttf gives Font.ttf; with no slash the whole
        // string is kept.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static File save(Response response, File target) throws IOException {
        // A non-2xx status becomes an IOException such as HTTP 404, so it reaches the listener
        // like a network error.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        target.getParentFile().mkdirs();
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        response.close();
        return target;
    }

    private static void failed(final OnDownloadListener listener, final String error) {
        MClient.MAIN_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(error);
            }
        });
    }
}
