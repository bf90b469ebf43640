/*
 * Robolectric tests of push messages from receipt to the screen they open. Each test gets a fresh
 * MConnection, a local ApiServer on the configured port, and a built Firebase messaging service.
 * Messages go straight into onMessageReceived. The notifications posted to the shadow
 * NotificationManager are checked for their text and for the intent held by their content
 * PendingIntent. The server's recorded push commits and registrations show what the app sent back.
 * tearDown stops the server and clears the Firebase token, so the next test starts without one.
 */
package pl.wm.coreguide.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import apistandin.ApiServer;
import pl.wm.TestSupport;
import pl.wm.coreguide.data.SettingsPreferences;
import pl.wm.coreguide.modules.events.EventProgramFragment;
import pl.wm.coreguide.modules.lists.ListElementsFragment;
import pl.wm.coreguide.modules.objects.ObjectsMainFragment;
import pl.wm.coreguide.modules.push.GCMActivity;
import pl.wm.coreguide.utils.AppIntentUtils;
import pl.wm.parkgoraswanny.PAActivity;
import pl.wm.parkgoraswanny.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private ApiServer server;
    private MFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before the server starts and the service is built, so both use this test's
        // application and not the first one MConnection was given.
        TestSupport.resetConnection(app);
        server = TestSupport.startServer(TestSupport.ASSET_DATABASE, 1);
        // create() runs only the service's onCreate. Tests then deliver messages by calling
        // onMessageReceived directly.
        service = Robolectric.buildService(MFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
        FirebaseInstanceId.getInstance().setToken(null);
    }

    /**
     * Builds a data payload whose message becomes the expected notification text. type and
     * related_id choose the target screen.
     */
    private static Map<String, String> data(String id, String type, String relatedId) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("title", "Park");
        data.put("message", "Karmienie fok o 12:00");
        data.put("type", type);
        data.put("related_id", relatedId);
        data.put("url", "https://park.example/foki");
        return data;
    }

    private List<Notification> notifications() {
        // Drains the main looper first, so notifications posted from queued work are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The shadow returns the intent the PendingIntent was made from, without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aDataMessageBecomesANotificationOpeningItsTargetAndIsCommitted() throws Exception {
        // Push id 15 targets object 1. The commit of id 15 to the server happens asynchronously,
        // so the test waits for it below.
        service.onMessageReceived(new RemoteMessage(data("15", "object", "1"), null));
        Notification notification = notifications().get(0);
        assertEquals("Karmienie fok o 12:00", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GCMActivity.class.getName(), opens(notification).getComponent().getClassName());
        assertEquals(AppIntentUtils.TYPE_OBJECT, AppIntentUtils.getType(opens(notification)));
        assertEquals(1, AppIntentUtils.getRelatedId(opens(notification)));
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.pushCommits.contains(15L);
            }
        });
    }

    @Test
    public void anInvalidDataMessageShowsNothingAndANotificationOnlyMessageShowsItsBody() {
        // The test expects related id 999 to make the message invalid, so no notification is
        // posted.
        service.onMessageReceived(new RemoteMessage(data("16", "object", "999"), null));
        assertTrue(notifications().isEmpty());

        // A message with only a notification part. Its body becomes both the notification text and
        // the GcmMessage extra.
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Park", "Zapraszamy")));
        Notification notification = notifications().get(0);
        assertEquals("Zapraszamy", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Zapraszamy", opens(notification).getStringExtra("GcmMessage"));
    }

    @Test
    public void gcmActivityShowsAMessageOrOpensItsTarget() {
        // With no type or related id, GCMActivity shows the message itself, with its title and
        // link.
        service.onMessageReceived(new RemoteMessage(data("17", null, null), null));
        GCMActivity message = Robolectric.buildActivity(GCMActivity.class, opens(notifications().get(0))).setup().get();
        assertEquals("Park", ((TextView) message.findViewById(R.id.gcm_title)).getText().toString());
        assertEquals("https://park.example/foki", ((TextView) message.findViewById(R.id.gcm_link)).getText().toString());

        Class<?>[] screens = {ObjectsMainFragment.class, EventProgramFragment.class, ListElementsFragment.class};
        // Types 1, 2 and 3 map by index to the screens above, each with an id from the asset
        // database. For example, type 1 with id 3 must open ObjectsMainFragment.
        long[] ids = {3, 1, 121};
        for (int type = 1; type <= 3; type++) {
            Intent intent = AppIntentUtils.imbueIntent(new Intent(app, GCMActivity.class), type, ids[type - 1]);
            GCMActivity target = Robolectric.buildActivity(GCMActivity.class, intent).setup().get();
            // With a target, GCMActivity finishes at once and starts PAActivity. After the looper
            // idles, PAActivity shows the target fragment in R.id.content.
            assertTrue(target.isFinishing());
            Intent main = shadowOf(app).getNextStartedActivity();
            assertEquals(PAActivity.class.getName(), main.getComponent().getClassName());
            PAActivity activity = Robolectric.buildActivity(PAActivity.class, main).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[type - 1], activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
        }
    }

    @Test
    public void thePushTokenIsRegisteredWithThePushSettings() throws Exception {
        // The token and push settings are set before PAActivity starts, because it registers them
        // on launch. Disabled push arrives at the server as "0".
        FirebaseInstanceId.getInstance().setToken("token-9");
        SettingsPreferences.getInstance().setPushEnable(false);
        SettingsPreferences.getInstance().setCategories("3,4");
        Robolectric.buildActivity(PAActivity.class).setup();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.pushRegistrations.isEmpty();
            }
        });
        Map<String, String> registration = server.pushRegistrations.values().iterator().next();
        assertEquals("token-9", registration.get("token"));
        assertEquals("0", registration.get("push"));
        assertEquals("3,4", registration.get("categories"));
    }
}
