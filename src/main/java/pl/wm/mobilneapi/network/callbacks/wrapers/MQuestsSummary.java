/*
 * Quest summary: the user's points, completed count, position and badges, plus a standings list of
 * position, name and points.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

public class MQuestsSummary extends MBase {
    public Stats stats;
    public List<Standing> standingsList;

    public static class Stats {
        public int points;
        public int completed;
        public int position;
        public List<Badge> badgesList;

        public static class Badge {
            /**
             * Boxed Long, so a badge without an id stays null.
             */
            public Long id;
        }
    }

    public static class Standing {
        public int position;
        public String name;
        public int points;
    }
}
