/*
 * Events answer: MBase's status plus a list of events, each with text fields and long start and
 * end dates.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

public class MEventsWrapper extends MBase {
    public List<Event> events;

    public static class Event {
        public long id;
        public String name;
        public String description;
        public String place;
        public long start_date;
        public long end_date;
    }
}
