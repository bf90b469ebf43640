package pl.wm.database.base;

import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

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
        for (String polygon : geometry.isEmpty() ? new String[0] : geometry.split(";")) {
            String[] rings = polygon.trim().split(" ");
            PolygonOptions options = new PolygonOptions().addAll(PolyUtil.decode(rings[0]));
            for (int i = 1; i < rings.length; i++) {
                options.addHole(PolyUtil.decode(rings[i]));
            }
            result.add(options);
        }
        return result;
    }
}
