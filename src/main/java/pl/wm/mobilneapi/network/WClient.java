/*
 * Exposes one static MClient built over WService, whose getWeather call asks the relative weather
 * path with lat and lng query parameters.
 */
package pl.wm.mobilneapi.network;

import pl.wm.mobilneapi.network.callbacks.wrapers.MWeather;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The weather service, asked by position.
 */
public class WClient {

    public interface WService {
        @GET("weather")
        Call<MWeather> getWeather(@Query("lat") double latitude, @Query("lng") double longitude);
    }

    private static final MClient<WService> CLIENT = new MClient<>(WService.class);

    public static WService getService() {
        return CLIENT.getService();
    }
}
