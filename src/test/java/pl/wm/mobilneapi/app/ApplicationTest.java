/*
 * Checks, under Robolectric, that application start-up has already left the shared singletons
 * ready. These include request headers, user preferences, the connection, push settings, the image
 * loader, asset image mapping, the bundled object database, the user session, fonts and the device
 * identifier. It then broadcasts a locale change and checks that the cached comments entry is
 * gone, so the test relies on start-up having registered something that reacts to that broadcast.
 */
package pl.wm.mobilneapi.app;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.UserCache;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.gcm.DeviceUuidFactory;
import pl.wm.mobilneapi.network.gcm.MDeviceSettings;
import pl.wm.mobilneapi.ui.helpers.FontFactory;
import pl.wm.mobilneapi.util.AssetsImageManager;
import pl.wm.mobilneapi.util.CustomHeaderConfiguration;
import pl.wm.mobilneapi.util.SharedPrefsCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startLeavesEveryPartReady() {
        // RuntimeEnvironment hands back the application Robolectric has already created, so its
        // start-up code has run before any assertion below.
        android.app.Application app = RuntimeEnvironment.getApplication();

        assertEquals("pl.wm.parkgoraswanny", CustomHeaderConfiguration.getHeaders().get("X-App-Package"));
        assertFalse(UserPreferences.getInstance().hasUser());
        assertNotNull(MConnection.get());
        assertTrue(pl.wm.coreguide.data.SettingsPreferences.getInstance().isPushEnable());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("images/bear.png", AssetsImageManager.getAssetPath("http://127.0.0.1/media/bear.png"));
        assertEquals("Wybieg niedźwiedzi", MObjects.getObject(1).getName());
        assertNotNull(MobileApi.getUserSession());
        assertNotNull(UserCache.getAvatarFile());
        assertNotNull(FontFactory.getInstance().getFont(app.getString(pl.wm.coreguide.R.string.font_app_bold), app));
        // The identifier held by MDeviceSettings must equal what a fresh DeviceUuidFactory returns
        // for the same application.
        assertEquals(new DeviceUuidFactory(app).getDeviceUuid(), MDeviceSettings.getInstance().getDeviceIdentifier());

        // Seeds a cache entry so that its removal after the broadcast shows the locale handler
        // ran.
        SharedPrefsCache.put("comments", "[]");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The broadcast is delivered through the main looper; idling it runs the handler before
        // the assertion that follows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(SharedPrefsCache.get("comments"));
    }
}
