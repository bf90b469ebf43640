/*
 * Stand-in for Google Maps' GoogleMap: keeps the markers, polygons and polylines added to it, its
 * map type and its camera, and reports marker taps to its listener. Nothing is fetched or drawn
 * from map tiles.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final int TILE_SIZE = 256;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private int mMapType = MAP_TYPE_NORMAL;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener mMarkerClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        mPolygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    public void clear() {
        mMarkers.clear();
        mPolygons.clear();
        mPolylines.clear();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(mPolygons);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * A tap on a marker: the listener decides; without one, or when it does not consume the tap,
     * the camera centres on the marker.
     */
    public void tapMarker(Marker marker) {
        if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mBounds != null) {
            // Bounds are fitted with a flat degrees-per-pixel rule rather than the library's
            // Mercator projection, so the zoom differs away from the equator; for example, a
            // 10-degree longitude span in a 1024-pixel-wide view gives log2(1024*360/(256*10)) =
            // log2(144), about 7.17.
            double latSpan = Math.max(update.mBounds.northeast.latitude - update.mBounds.southwest.latitude, 1e-6);
            double lngSpan = Math.max(update.mBounds.northeast.longitude - update.mBounds.southwest.longitude, 1e-6);
            // A view smaller than one tile, including one not yet laid out, counts as 256 pixels
            // here, where the library throws until the map has a size.
            int width = Math.max(mView.getWidth() - 2 * update.mPadding, TILE_SIZE);
            int height = Math.max(mView.getHeight() - 2 * update.mPadding, TILE_SIZE);
            double zoom = Math.min(Math.log(width * 360.0 / (TILE_SIZE * lngSpan)),
                    Math.log(height * 180.0 / (TILE_SIZE * latSpan))) / Math.log(2);
            mCamera = new CameraPosition(update.mBounds.getCenter(), (float) Math.max(0, Math.min(21, zoom)));
        } else {
            mCamera = new CameraPosition(update.mTarget, update.mZoom != null ? update.mZoom : mCamera.zoom);
        }
        mView.invalidate();
    }

    /**
     * Moves the camera at once with no animation, unlike the library, which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }
}
