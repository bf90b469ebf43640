package pl.wm.database.base;

import android.graphics.Color;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A trail: its colour, given as a name or #rrggbb (red when missing or unknown), and its line,
 * given as encoded polylines separated by spaces.
 */
public abstract class TrailsBase {
    public abstract String getColor();

    public abstract String getPolylines_encoded();

    public int getColorInt() {
        try {
            // Accepts a colour name or #rrggbb.
            return Color.parseColor(getColor());
        } catch (RuntimeException e) {
            return Color.RED;
        }
    }

    public List<PolylineOptions> getPolylineOptionsList() {
        List<PolylineOptions> result = new ArrayList<>();
        String encoded = getPolylines_encoded() == null ? "" : getPolylines_encoded().trim();
        // No encoded text gives an empty list.
        for (String line : encoded.isEmpty() ? new String[0] : encoded.split(" ")) {
            result.add(new PolylineOptions().addAll(PolyUtil.decode(line)));
        }
        return result;
    }
}
