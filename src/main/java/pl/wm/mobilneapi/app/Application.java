/*
 * Sets up the library's shared services when the process starts and releases some of them when it
 * ends. onCreate builds one Configuration from this application and hands it to the asset image,
 * API and font setups. It then registers a receiver for locale changes and finally stores a device
 * identifier.
 */
package pl.wm.mobilneapi.app;

import android.content.Intent;
import android.content.IntentFilter;

import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.mobilneapi.Configuration;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.UserCache;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.gcm.DeviceUuidFactory;
import pl.wm.mobilneapi.network.gcm.MDeviceSettings;
import pl.wm.mobilneapi.ui.helpers.MFontConfiguration;
import pl.wm.mobilneapi.ui.helpers.MImageConfiguration;
import pl.wm.mobilneapi.util.AssetsImageManager;
import pl.wm.mobilneapi.util.CustomHeaderConfiguration;
import pl.wm.mobilneapi.util.SharedPrefsCache;

/**
 * The Application class for MobileAPI lib.<br/>
 * <br/>
 * Contains methods for initializing all necessary things
 * for MobileAPI.
 *
 * @see MobileApi
 */
public class Application extends android.app.Application {

    LocaleBroadcastReceiver localeBroadcastReceiver;

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so it is the first setup step.
        CustomHeaderConfiguration.initialize(getApplicationContext());
        super.onCreate();

        UserPreferences.initInstance(getApplicationContext());

        localeBroadcastReceiver = new LocaleBroadcastReceiver();

        Configuration configuration = new Configuration.Builder(this).create();

        SharedPrefsCache.init(this);
        MConnection.init(this);

        initImageLoader();
        AssetsImageManager.init(this, configuration);
        MobileApi.initialize(configuration, true);

        UserCache.initialize(this);
        MFontConfiguration.init(this, configuration);
        registerReceiver(localeBroadcastReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        // This must come before initDeviceId, which reads MDeviceSettings.getInstance().
        MDeviceSettings.initInstance(getApplicationContext());
        initDeviceId();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CustomHeaderConfiguration.dispose();
        UserCache.dispose();
        MobileApi.dispose();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(localeBroadcastReceiver);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // When the system runs short of memory, only the image loader's in-memory cache is freed.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * It is protected so a subclass can supply its own image loader setup.
     */
    protected void initImageLoader() {
        MImageConfiguration.init(this);
    }

    private void initDeviceId() {
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        String deviceUuid = deviceUuidFactory.getDeviceUuid();
        MDeviceSettings.getInstance().setDeviceIdentifier(deviceUuid);
    }

}
