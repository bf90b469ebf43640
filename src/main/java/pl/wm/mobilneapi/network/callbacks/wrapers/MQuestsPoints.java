package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

/**
 * The user's scored quest points and unlocked badges, sent to the server.
 */
public class MQuestsPoints {
    /**
     * Not an MBase: it is only sent as a request body.
     */
    public List<Point> points;
    /**
     * Ids of the badges the user has unlocked.
     */
    public List<Long> badges;

    public static class Point {
        public long point_id;
        public long quest_id;
        public int score;
    }
}
