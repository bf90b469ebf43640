package pl.wm.database.base;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.wm.database.quests_points;
import pl.wm.mobilneapi.UserDatabaseObjects;

/**
 * A point of a quest, completed once the user has answered all its questions.
 */
public abstract class QuestsPointsBase extends PositionBase {

    public boolean isCompleted() {
        // The cast holds only when the instance is a quests_points, and throws ClassCastException
        // otherwise.
        return UserDatabaseObjects.allAnswered((quests_points) this);
    }

    /**
     * The points nearest to the location first; without a location the order is kept.
     */
    public static List<quests_points> sortByDistance(List<quests_points> points, final LatLng location) {
        // Sorts a copy, so the caller's list keeps its order.
        List<quests_points> result = new ArrayList<>(points);
        if (location != null) {
            Collections.sort(result, new Comparator<quests_points>() {
                @Override
                public int compare(quests_points a, quests_points b) {
                    // A point without a position measures -1 and sorts before all the others.
                    return Float.compare(a.distanceTo(location), b.distanceTo(location));
                }
            });
        }
        return result;
    }
}
