package pl.wm.database.base;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import java.util.Locale;

import pl.wm.mobilneapi.data.managers.ProximityManager;

/**
 * Entities placed on the map: their position, and their distance in metres from the user's best
 * known location (-1 when either is unknown).
 */
public abstract class PositionBase {
    public abstract Double getLat();

    public abstract Double getLng();

    public LatLng getPosition() {
        // Both coordinates are needed; either one missing gives no position.
        return getLat() == null || getLng() == null ? null : new LatLng(getLat(), getLng());
    }

    public float getDistance() {
        return distanceTo(ProximityManager.getCurentBestLocation());
    }

    public float distanceTo(LatLng from) {
        LatLng position = getPosition();
        if (from == null || position == null) {
            // -1 stands for an unknown distance. Sorting by distance therefore puts such entries
            // before all others.
            return -1;
        }
        float[] result = new float[1];
        // The first element of the result array receives the distance in metres.
        Location.distanceBetween(from.latitude, from.longitude, position.latitude, position.longitude, result);
        return result[0];
    }

    /**
     * A polygon given as its encoded outline followed by its encoded holes, separated by spaces.
     */
    protected static PolygonOptions polygon(String encoded) {
        // The first ring is the outline and the rest are holes. A string without spaces gives an
        // outline only.
        String[] rings = encoded.trim().split(" ");
        PolygonOptions options = new PolygonOptions().addAll(PolyUtil.decode(rings[0]));
        for (int i = 1; i < rings.length; i++) {
            options.addHole(PolyUtil.decode(rings[i]));
        }
        return options;
    }

    public String getLocationToShow() {
        LatLng position = getPosition();
        // Locale.US keeps the decimal point a dot in every device language: 52.2297, 21.0122 gives
        // "52.22970, 21.01220".
        return position == null ? "" : String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude);
    }
}
