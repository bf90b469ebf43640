/*
 * Checks how the phone answers requests from a connected watch. setUp grants fine location,
 * connects a single node named watch, and creates BaseResponseService. It waits until the service
 * has asked for location updates, then records how many messages have been sent so far. request()
 * delivers a message to WearMessageListenerService, checks that this starts BaseResponseService,
 * hands the intent to the service and waits for one more message to the watch, which it returns.
 */
package pl.wm.mobilneapi.wear;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import pl.wm.TestSupport;
import pl.wm.mobilneapi.wear.helpers.MessageParser;
import pl.wm.mobilneapi.wear.senders.BaseResponseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseServiceTest {
    private BaseResponseService service;
    /**
     * The number of messages already sent; request() waits until the count passes it and then
     * moves it forward, so each call sees only its own reply.
     */
    private int sent;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears the node list so that "watch" is the only recipient the replies can go to.
        Wearable.NodeApi.disconnectAll();
        Wearable.NodeApi.connectNode(new Node("watch"));
        service = Robolectric.buildService(BaseResponseService.class).create().get();
        // Waiting for the location request means the location set later in a test reaches the
        // service.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LocationServices.FusedLocationApi.getRequests().isEmpty();
            }
        });
        sent = Wearable.MessageApi.getSentMessages().size();
    }

    private MessageApi.Message request(final String path, final String message) throws Exception {
        Robolectric.buildService(WearMessageListenerService.class).create().get().onMessageReceived(new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return message.getBytes(StandardCharsets.UTF_8);
            }
        });
        // The listener only starts BaseResponseService; Robolectric records started services
        // without running them, so the test passes the intent to onStartCommand itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BaseResponseService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Wearable.MessageApi.getSentMessages().size() > sent;
            }
        });
        List<MessageApi.Message> messages = Wearable.MessageApi.getSentMessages();
        sent = messages.size();
        assertEquals("watch", messages.get(sent - 1).nodeId);
        return messages.get(sent - 1);
    }

    /**
     * Replies are decoded with MessageParser, while the /text reply is read as plain UTF-8 bytes.
     */
    private static String text(MessageApi.Message message) {
        return MessageParser.bytesToString(message.data);
    }

    @Test
    public void textAndNavigationRequestsAreAnswered() throws Exception {
        assertEquals("Reply to: Gdzie są foki?", new String(request("/text", "Gdzie są foki?").data, StandardCharsets.UTF_8));
        // The path is spelled "/nagivation", as the service expects. With no known location the
        // reply is empty; after a fix at 53.56, 20.98 it reads "53.56,20.98".
        assertEquals("", text(request("/nagivation", "")));

        Location location = new Location("gps");
        location.setLatitude(53.56);
        location.setLongitude(20.98);
        LocationServices.FusedLocationApi.setLocation(location);
        assertEquals("53.56,20.98", text(request("/nagivation", "")));
    }

    @Test
    public void theDatabaseIsSentOnlyWhenThePhonesIsNewer() throws Exception {
        // The watch sends version 0, older than the phone's 1, so the reply is "1:" followed by
        // the encoded bytes of app.sqlite, equal to the file on disk.
        String reply = text(request("/database", "0"));
        byte[] file = Files.readAllBytes(new File(service.getApplicationInfo().dataDir + "/databases/app.sqlite").toPath());
        assertTrue(reply.startsWith("1:"));
        assertArrayEquals(file, MessageParser.stringToBytes(reply.substring(2)));

        // Asking with version 1 should bring no reply. This goes straight to onStartCommand with
        // the PATH and MESSAGE extras; the sleep and idle give the service time, and the sent
        // count must stay the same.
        service.onStartCommand(new Intent().putExtra(BaseResponseService.PATH, "/database")
                .putExtra(BaseResponseService.MESSAGE, "1"), 0, 2);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(sent, Wearable.MessageApi.getSentMessages().size());
    }

    @Test
    public void anImageIsSentScaledOrEmptyWhenItCannotBeLoaded() throws Exception {
        // The request has four parts split by semicolons: a number, width, height and address. The
        // reply starts with that number (7) and a colon, and the image it carries decodes to
        // exactly 40 by 30.
        String reply = text(request("/image", "7;40;30;http://127.0.0.1:9/media/bear.png"));
        assertTrue(reply.startsWith("7:"));
        byte[] jpeg = MessageParser.stringToBytes(reply.substring(2));
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(Arrays.asList(40, 30), Arrays.asList(image.getWidth(), image.getHeight()));

        // If the image cannot be loaded, the reply is an empty message rather than no message at
        // all.
        assertEquals("", text(request("/image", "8;40;30;http://127.0.0.1:9/media/missing.png")));
    }
}
