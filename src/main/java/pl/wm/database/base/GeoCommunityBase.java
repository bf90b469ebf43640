package pl.wm.database.base;

import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A community of the weather map. Its geometry is a list of polygons separated by ';', each an
 * encoded outline followed by its encoded holes, separated by spaces.
 */
public abstract class GeoCommunityBase extends PositionBase {
    public abstract String getGeometry_encoded();

    public List<PolygonOptions> getPolygonOptions() {
        List<PolygonOptions> result = new ArrayList<>();
        String geometry = getGeometry_encoded() == null ? "" : getGeometry_encoded().trim();
        // A null or blank geometry gives an empty list rather than a polygon built from an empty
        // string.
        for (String encoded : geometry.isEmpty() ? new String[0] : geometry.split(";")) {
            result.add(polygon(encoded));
        }
        return result;
    }
}
