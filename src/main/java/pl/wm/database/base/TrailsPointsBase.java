/*
 * Sorts trail points into their order and resolves each point's picture and audio. Sorting works
 * on a copy and puts unnumbered points last. The audio value is first tested for an http or https
 * prefix, and only a value that is not an address is looked up as a bundled raw resource. A point
 * has audio when either of the two sources resolves.
 */
package pl.wm.database.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.wm.database.trails_points;
import pl.wm.mobilneapi.data.DataHelpers;

/**
 * A point of a trail. Its audio is either a file that ships with the app as a raw resource of the
 * same name, or an address.
 */
public abstract class TrailsPointsBase extends PositionBase {
    public abstract Integer getOrder_no();

    public abstract String getImage();

    public abstract String getAudio();

    /**
     * The caller's list keeps its order because a copy is sorted. A point without an order number
     * gets Integer.MAX_VALUE and sorts after all numbered ones, and Collections.sort is stable, so
     * equal numbers keep their input order.
     */
    public static List<trails_points> getSortedByOrder(List<trails_points> points) {
        List<trails_points> result = new ArrayList<>(points);
        Collections.sort(result, new Comparator<trails_points>() {
            @Override
            public int compare(trails_points a, trails_points b) {
                int orderA = a.getOrder_no() == null ? Integer.MAX_VALUE : a.getOrder_no();
                int orderB = b.getOrder_no() == null ? Integer.MAX_VALUE : b.getOrder_no();
                return orderA < orderB ? -1 : (orderA == orderB ? 0 : 1);
            }
        });
        return result;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(getImage());
    }

    public String getImageUrl() {
        return DataHelpers.imageUrl(getImage());
    }

    public int getAudioResId(Context context) {
        if (TextUtils.isEmpty(getAudio()) || hasUrlAudio()) {
            return 0;
        }
        // Drops the last extension and lowercases, since raw resource names are lowercase:
        // "Intro.MP3" becomes "intro". getIdentifier returns 0 when no such resource exists, which
        // hasAssetsAudio reads as no bundled audio.
        String name = getAudio().replaceFirst("\\.[^.]*$", "").toLowerCase();
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public boolean hasAssetsAudio(Context context) {
        return getAudioResId(context) != 0;
    }

    public boolean hasUrlAudio() {
        return getAudio() != null && (getAudio().startsWith("http://") || getAudio().startsWith("https://"));
    }

    public boolean hasAudio(Context context) {
        return hasAssetsAudio(context) || hasUrlAudio();
    }
}
