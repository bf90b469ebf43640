/*
 * Fetches one community's weather, stores it in WeatherMarkerUtils and counts the shared latch
 * down once on each path of a run. It counts down at once when the community has no position, and
 * otherwise in the success or error callback. A latch sized to the number of runs therefore
 * reaches zero once every request has ended.
 */
package pl.wm.coreguide.modules.weather.map;

import java.util.concurrent.CountDownLatch;

import pl.wm.database.geo_community;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.callbacks.MWeatherCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MWeather;

/**
 * Gets one community's weather and keeps it for its marker; the latch counts down whatever the
 * answer.
 */
public class WeatherDownloadable implements Runnable {
    private final CountDownLatch latch;
    private final geo_community community;

    public WeatherDownloadable(CountDownLatch latch, geo_community community) {
        this.latch = latch;
        this.community = community;
    }

    @Override
    public void run() {
        // Without a position there is nothing to ask for; counting down here still keeps the total
        // equal to the number of runs.
        if (community.getPosition() == null) {
            latch.countDown();
            return;
        }
        MConnection.get().getWeather(community.getPosition(), new MWeatherCallback<MWeather>() {
            @Override
            protected void onMSuccess(MWeather weather) {
                // The weather is stored before the count-down, so a thread released by the latch
                // finds it in the map.
                WeatherMarkerUtils.setWeather(community.getId(), weather);
                latch.countDown();
            }

            @Override
            public void onMError(String error) {
                latch.countDown();
            }
        });
    }
}
