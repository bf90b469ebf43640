/*
 * Gives the device's best last known position for distance calculations, without asking for a
 * fresh fix.
 */
package pl.wm.mobilneapi.data.managers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import pl.wm.mobilneapi.MobileApi;

public class ProximityManager {

    /**
     * The most accurate last known location of the device's providers, or null when there is none
     * or the app may not read it.
     */
    public static LatLng getCurentBestLocation() {
        Context context = MobileApi.getConfiguration().getContext();
        // Either the fine or the coarse permission is enough; with neither, no provider is
        // queried.
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked. A lower accuracy value is a smaller error radius in
        // metres, so a 10 m fix beats a 50 m one, and on equal accuracy the fix found first stays.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
    }
}
