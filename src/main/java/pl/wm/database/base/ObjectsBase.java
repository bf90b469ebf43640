package pl.wm.database.base;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import pl.wm.database.objects_content;
import pl.wm.mobilneapi.data.DataHelpers;

/**
 * An object of the guide: its picture and gallery, audio, contact and description.
 */
public abstract class ObjectsBase extends PositionBase {
    public abstract String getArea();

    public abstract String getAddress();

    public abstract String getContact();

    public abstract String getAudio();

    public abstract String getImage();

    public abstract String getDescription();

    public abstract List<objects_content> getContentList();

    public abstract String getPolygons_encoded();

    /**
     * The object's outline on the map, or null when it has none.
     */
    public PolygonOptions getPolygonOptions() {
        // TextUtils.isEmpty covers both null and "".
        return TextUtils.isEmpty(getPolygons_encoded()) ? null : polygon(getPolygons_encoded());
    }

    public String getAreaName() {
        return getArea() == null ? "" : getArea();
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(getImage());
    }

    public String getImageUrl() {
        return DataHelpers.imageUrl(getImage());
    }

    public boolean hasAudio() {
        // Unlike hasImage, an audio value made only of spaces counts as none.
        return getAudio() != null && !getAudio().trim().isEmpty();
    }

    /**
     * The main picture first, then the pictures of the object's "image" contents.
     */
    public List<String> getGalleryImagesUrls() {
        List<String> result = new ArrayList<>();
        if (hasImage()) {
            result.add(getImageUrl());
        }
        // Iterates the content list directly, so it must not be null.
        for (objects_content content : getContentList()) {
            if ("image".equalsIgnoreCase(content.getType())) {
                result.add(DataHelpers.imageUrl(content.getContent()));
            }
        }
        return result;
    }

    @Override
    public String getLocationToShow() {
        // The address, when there is one, is shown instead of the coordinates.
        return TextUtils.isEmpty(getAddress()) ? super.getLocationToShow() : getAddress();
    }

    /**
     * The first number of the contact field, with only its digits and a leading plus.
     */
    public String getParsedContact() {
        // Keeps only the part before the first comma or semicolon, then drops everything but
        // digits and '+' signs. "+48 12 345-67-89; 600 100 200" gives "+48123456789". A null
        // contact gives "".
        String contact = getContact() == null ? "" : getContact().split("[,;]")[0];
        return contact.replaceAll("[^0-9+]", "");
    }

    public String getNotNullDescription(boolean trimmed) {
        String description = getDescription() == null ? "" : getDescription();
        return trimmed ? description.trim() : description;
    }

    public Spanned getSpannedDescription(boolean trimmed) {
        // The description is read as HTML, and a missing one gives an empty text.
        return Html.fromHtml(getNotNullDescription(trimmed));
    }
}
