/*
 * Keeps the latest weather per community id in a process-wide map and draws map markers from it.
 * setWeather is fed from network callbacks while the marker code reads, so the map is a concurrent
 * one. A marker drawn before its weather arrives shows the unknown colour and a question mark
 * until it is drawn again.
 */
package pl.wm.coreguide.modules.weather.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.wm.coreguide.R;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.geo_community;
import pl.wm.mobilneapi.network.callbacks.wrapers.MWeather;

/**
 * A community's weather marker: a disc in the colour of today's weather with the temperature, or
 * a grey one with "?" until the weather is known.
 */
public class WeatherMarkerUtils {
    /**
     * Keyed by community id; a later setWeather for the same id replaces the earlier answer, and
     * nothing here removes entries.
     */
    private static final Map<Long, MWeather> WEATHER = new ConcurrentHashMap<>();

    static void setWeather(long communityId, MWeather weather) {
        WEATHER.put(communityId, weather);
    }

    public static MWeather getWeather(long communityId) {
        return WEATHER.get(communityId);
    }

    public static MarkerOptions getMarkerOptions(Context context, geo_community community) {
        return new MarkerOptions().position(community.getPosition()).title(community.getName())
                .icon(getMarkerIcon(context, community));
    }

    public static BitmapDescriptor getMarkerIcon(Context context, geo_community community) {
        MWeather weather = WEATHER.get(community.getId());
        // Today is the first forecast day; no weather, a null forecast or an empty one all count
        // as unknown.
        MWeather.Day today = weather == null || weather.forecast == null || weather.forecast.isEmpty() ? null : weather.forecast.get(0);
        // Only the icon names sun and rain have their own colours; any other icon name, such as
        // snow, gets the cloud colour.
        int color = context.getColor(today == null ? R.color.weather_unknown
                : "sun".equals(today.icon) ? R.color.weather_sun : "rain".equals(today.icon) ? R.color.weather_rain : R.color.weather_cloud);
        // A 40 dp square, e.g. 120 px at density 3; the disc is centred in it, with a radius of
        // half the side, so it fills the square.
        int size = (int) CoreUtils.dpToPx(context, 40);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xffffffff);
        // The text is 40% of the side high and its baseline sits at 64% of the side, which centres
        // it roughly on the disc: for 120 px that is 48 px text with a baseline near 77 px.
        paint.setTextSize(size * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // A temperature of 12 is drawn as 12°.
        canvas.drawText(today == null ? "?" : today.temperature + "\u00B0", size / 2f, size * 0.64f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
