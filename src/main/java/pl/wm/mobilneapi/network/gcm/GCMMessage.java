/*
 * Carries one push message as seven nullable strings, filled either from a Bundle of string extras
 * or from a Parcel, and written back to a Parcel in a fixed field order. isValid decides whether
 * the message can be shown: a title is always required, and a message with no recognised type
 * needs body text, while a typed message needs a related_id that resolves to an existing event,
 * list element or object through MObjects. getMessageType maps the raw type string onto the nested
 * Type enum that isValid relies on.
 */
package pl.wm.mobilneapi.network.gcm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;
import java.util.Iterator;

import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.ui.helpers.MHelper;

public class GCMMessage implements Parcelable {
    public static final String TAG = "GcmMessage";
    public static final Parcelable.Creator<GCMMessage> CREATOR
            = new Parcelable.Creator<GCMMessage>() {
        public GCMMessage createFromParcel(Parcel in) {
            return new GCMMessage(in);
        }

        public GCMMessage[] newArray(int size) {
            return new GCMMessage[size];
        }
    };
    /**
     * The Type enum copies these strings when it is initialised, and getMessageType compares
     * against those copies ignoring case.
     */
    public static String TYPE_EVENT = "event";
    public static String TYPE_LIST_ELEMENT = "list-element";
    public static String TYPE_OBJECT = "object";
    public String id;
    public String image;
    public String title;
    public String message;
    public String url;
    public String type;
    public String related_id;

    public GCMMessage() {
        // Default
    }

    public GCMMessage(Bundle arguments) {
        id = arguments.getString("id");
        image = arguments.getString("image");
        title = arguments.getString("title");
        message = arguments.getString("message");
        url = arguments.getString("url");
        type = arguments.getString("type");
        related_id = arguments.getString("related_id");
    }

    /**
     * The read order must match writeToParcel exactly (id, title, image, message, url, type,
     * related_id), or fields land in the wrong slots.
     */
    public GCMMessage(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        message = in.readString();
        url = in.readString();
        type = in.readString();
        related_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(message);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(related_id);
    }

    public boolean isValid() {
        if (title == null) {
            return false;
        }
        Type type = getMessageType();
        if (type == Type.UNDEFINED) {
            if (message == null) {
                return false;
            }
        } else {
            if (related_id == null) {
                return false;
            }
            // A non-numeric related_id makes Long.parseLong throw NumberFormatException out of
            // isValid rather than return false.
            long id = Long.parseLong(related_id);
            if (type == Type.EVENT) {
                if (MObjects.getEvent(id) == null) {
                    return false;
                }
            } else if (type == Type.LIST_ELEMENT) {
                if (MObjects.getListElement(id) == null) {
                    return false;
                }
            } else if (type == Type.OBJECT) {
                if (MObjects.getObject(id) == null) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Yields 0 when id is null; a non-numeric id makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getId() {
        return id == null ? 0 : Integer.valueOf(id);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        // A url that MHelper.isUrlValid rejects is reported as null, so callers only see a null or
        // an accepted url.
        if (!MHelper.isUrlValid(url)) {
            return null;
        }
        return url;
    }

    public String getImageUrl() {
        return image;
    }

    public String getType() {
        return type;
    }

    public int getRelatedId() {
        return related_id == null ? 0 : Integer.valueOf(related_id);
    }

    public Type getMessageType() {
        // The loop resets the result to UNDEFINED after each mismatch, so input matching no
        // constant ends as UNDEFINED. For example "LIST-ELEMENT" matches LIST_ELEMENT. UNDEFINED's
        // null string never matches, because equalsIgnoreCase(null) is false.
        Type type = Type.UNDEFINED;
        if (this.type != null) {
            EnumSet<Type> typesList = EnumSet.allOf(Type.class);
            Iterator<Type> iterator = typesList.iterator();
            while (iterator.hasNext()) {
                type = iterator.next();
                if (this.type.equalsIgnoreCase(type.mType)) {
                    break;
                }
                type = Type.UNDEFINED;
            }
        }
        return type;
    }

    public enum Type {
        EVENT(TYPE_EVENT),
        LIST_ELEMENT(TYPE_LIST_ELEMENT),
        OBJECT(TYPE_OBJECT),
        UNDEFINED(null);

        private final String mType;

        Type(String type) {
            this.mType = type;
        }

        @Override
        public String toString() {
            return this.mType;
        }
    }
}
