package pl.wm.coreguide.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.database.geo_community;
import pl.wm.mobilneapi.data.managers.ProximityManager;

/**
 * A screen whose layout holds a map (the fragment with id "map"): it gets the map when it is
 * ready, and centres it on points, markers, lines or communities.
 */
public class CoreMapFragment extends CoreBaseFragment implements OnMapReadyCallback {
    private static final int BOUNDS_PADDING_DP = 40;

    protected GoogleMap mMap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (map != null) {
            map.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (this instanceof GoogleMap.InfoWindowAdapter) {
            mMap.setInfoWindowAdapter((GoogleMap.InfoWindowAdapter) this);
        }
    }

    public void center(LatLngBounds bounds, boolean animate) {
        if (bounds != null) {
            center(CameraUpdateFactory.newLatLngBounds(bounds,
                    (int) (BOUNDS_PADDING_DP * getResources().getDisplayMetrics().density)), animate);
        }
    }

    public void center(CameraUpdate update, boolean animate) {
        if (mMap != null) {
            if (animate) {
                mMap.animateCamera(update);
            } else {
                mMap.moveCamera(update);
            }
        }
    }

    /**
     * The box around the points, and around the user's location too when asked; null for none.
     */
    public LatLngBounds buildBounds(List<LatLng> points, boolean withUserLocation) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        List<LatLng> all = new ArrayList<>(points);
        LatLng location = withUserLocation ? ProximityManager.getCurentBestLocation() : null;
        if (location != null) {
            all.add(location);
        }
        for (LatLng point : all) {
            builder.include(point);
        }
        return all.isEmpty() ? null : builder.build();
    }

    public LatLngBounds buildMarkerBounds(List<Marker> markers, boolean withUserLocation) {
        List<LatLng> points = new ArrayList<>();
        for (Marker marker : markers) {
            points.add(marker.getPosition());
        }
        return buildBounds(points, withUserLocation);
    }

    public LatLngBounds buildPolylineBounds(List<Polyline> polylines) {
        List<LatLng> points = new ArrayList<>();
        for (Polyline polyline : polylines) {
            points.addAll(polyline.getPoints());
        }
        return buildBounds(points, false);
    }

    public LatLngBounds buildCommunityBounds(List<geo_community> communities) {
        List<LatLng> points = new ArrayList<>();
        for (geo_community community : communities) {
            if (community.getPosition() != null) {
                points.add(community.getPosition());
            }
        }
        return buildBounds(points, false);
    }
}
