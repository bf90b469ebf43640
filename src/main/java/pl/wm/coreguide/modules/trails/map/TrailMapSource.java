package pl.wm.coreguide.modules.trails.map;

import java.util.List;

import pl.wm.database.trails_points;

/**
 * What a trail map shows: the trail's points, and the point asked for (-1 for none).
 */
public interface TrailMapSource {
    List<trails_points> getTrailPointsList();

    long getTrailPointId();
}
