/*
 * Builds GCMMessage objects field by field and checks two things: when a message counts as valid
 * or of a given type, and that every field survives being written to and read back from a Parcel.
 * Validity depends on the stored database, since a typed message must point at a record that
 * exists.
 */
package pl.wm.mobilneapi.network.gcm;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCMMessageTest {

    /**
     * Every message gets the string id "12" and the same image and url; only the title, text, type
     * and related id vary between calls.
     */
    private static GCMMessage message(String title, String text, String type, String relatedId) {
        GCMMessage message = new GCMMessage();
        message.id = "12";
        message.title = title;
        message.message = text;
        message.type = type;
        message.related_id = relatedId;
        message.image = "http://127.0.0.1/media/bear.png";
        message.url = "https://park.example";
        return message;
    }

    @Test
    public void aMessageIsValidWhenItsTargetIsStored() {
        // Without a type, a message needs both a title and a text. With a type, the text may be
        // null, but the related id must name a stored record: object 1, event 1 and list element
        // 101 pass, while object 999, event 2 and a null id fail.
        assertTrue(message("Nowość", "Otwieramy wybieg", null, null).isValid());
        assertFalse(message("Nowość", null, null, null).isValid());
        assertFalse(message(null, "Otwieramy wybieg", null, null).isValid());

        // "Object" with a capital still gives OBJECT, and an unknown type such as "poll" gives
        // UNDEFINED.
        assertEquals(GCMMessage.Type.OBJECT, message("t", null, "Object", "1").getMessageType());
        assertTrue(message("t", null, "object", "1").isValid());
        assertFalse(message("t", null, "object", "999").isValid());
        assertFalse(message("t", null, "object", null).isValid());
        assertTrue(message("t", null, "event", "1").isValid());
        assertFalse(message("t", null, "event", "2").isValid());
        assertTrue(message("t", null, "list-element", "101").isValid());
        assertEquals(GCMMessage.Type.UNDEFINED, message("t", "m", "poll", "1").getMessageType());
    }

    @Test
    public void aMessageSurvivesAParcel() {
        GCMMessage sent = message("Nowość", "Otwieramy wybieg", "object", "3");
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the first written value.
        parcel.setDataPosition(0);
        GCMMessage received = GCMMessage.CREATOR.createFromParcel(parcel);

        // The string id "12" comes back as the number 12, and the related id "3" as 3.
        assertEquals(12, received.getId());
        assertEquals("Nowość", received.getTitle());
        assertEquals("http://127.0.0.1/media/bear.png", received.getImageUrl());
        assertEquals("Otwieramy wybieg", received.getMessage());
        assertEquals("https://park.example", received.getUrl());
        assertEquals(3, received.getRelatedId());
    }
}
