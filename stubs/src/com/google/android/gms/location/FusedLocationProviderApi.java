/*
 * Stand-in for Play services' FusedLocationProviderApi: keeps the update requests it is given and
 * hands each location it is told of to their listeners.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, LocationRequest> mRequests = new LinkedHashMap<>();

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        mRequests.put(listener, request);
        return new PendingResult<>(Status.SUCCESS);
    }

    public List<LocationRequest> getRequests() {
        return new ArrayList<>(mRequests.values());
    }

    public void setLocation(Location location) {
        // Every listener gets every location, whatever its request's interval or priority; Play
        // services paces updates per request.
        for (LocationListener listener : new ArrayList<>(mRequests.keySet())) {
            listener.onLocationChanged(location);
        }
    }
}
