package pl.wm.mobilneapi;

import android.content.Context;

/**
 * The library's settings for this app: the app id that the server knows, the content database's
 * name and bundled version, and the API's base address. They come from the app's resources; the
 * address can be overridden by the Java system property of the same name.
 */
public class Configuration {
    public static final String API_BASE_URL = "api_base_url";

    private final Context context;
    private final int appId;
    private final String databaseName;
    private final int databaseVersion;
    private final String apiUrl;

    private Configuration(Context context) {
        // The application context is kept, so the configuration does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The values are read once, here. Changes to resources or to the property made later are
        // not seen by this instance.
        appId = context.getResources().getInteger(R.integer.mobilneapi_app_id);
        databaseName = context.getString(R.string.mobilneapi_database_name);
        databaseVersion = context.getResources().getInteger(R.integer.mobilneapi_database_version);
        // A set system property wins over the value from resources.
        apiUrl = System.getProperty(API_BASE_URL, context.getString(R.string.api_base_url));
    }

    public Context getContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call reads the resources and the property again.
         */
        public Configuration create() {
            return new Configuration(context);
        }
    }
}
