package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

/**
 * The forecast for a position, day by day.
 */
public class MWeather extends MBase {
    public List<Day> forecast;

    public static class Day {
        public String date;
        public String icon;
        /**
         * Whole number; its unit is set by the server.
         */
        public int temperature;
        public String description;
    }
}
