/*
 * Draws one trail on a Google map: numbered markers for its points in sort order, object outlines
 * as polygons, and the trail's polylines, with one marker highlighted as selected. The parent
 * fragment must implement TrailMapSource, which supplies the point list and the selected point id,
 * and MapDragTopListener, which receives marker clicks; onCreate casts the parent to both.
 * onMapReady calls setupMap, which clears the map and rebuilds everything. Because markers are
 * added in sorted-point order, an index into mMarkersList equals the point's position, and that is
 * how positions are exchanged with the parent. A menu item switches between normal and satellite
 * maps and restyles the polygons, and an info icon opens the trail description in a dialog.
 */
package pl.wm.coreguide.modules.trails.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.CoreMapFragment;
import pl.wm.coreguide.interfaces.MapDragTopListener;
import pl.wm.coreguide.misc.CoreFont;
import pl.wm.coreguide.utils.AnalyticsUtils;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.coreguide.utils.MarkerUtils;
import pl.wm.coreguide.view.WMWebView;
import pl.wm.database.objects;
import pl.wm.database.trails;
import pl.wm.database.trails_points;
import pl.wm.mobilneapi.data.MObjects;

public class TrailPointsMapFragment extends CoreMapFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter {

    //region Fields & Constants
    public static final String TAG = "TrailPointMapFragment";
    /**
     * Argument key: newInstance stores the trail id under it, and onCreate reads it back with -1
     * as the default.
     */
    public static final String TRAIL_ID = TAG + ".TRAIL_ID";
    /**
     * Id of the options item that onOptionsItemSelected treats as the map-type switch.
     */
    public static final int MENU_ITEM_MAP_CHANGE = 319;

    /**
     * Outline colours for each map type. The polygon fill uses the same colour masked with
     * TRANSPARENCY.
     */
    public static final int NORMAL_OBJECT_FILL = 0xFFBF7F7F, SATELLITE_OBJECT_FILL = 0xFFBF7F7F;
    /**
     * ANDing a colour with this mask keeps its RGB and lowers its alpha. For example, 0xFFBF7F7F &
     * 0x1FFFFFFF = 0x1FBF7F7F.
     */
    public static final int TRANSPARENCY = 0x1FFFFFFF;
    /**
     * Zoom level applied when focusing a selected marker. It only ever raises the zoom, never
     * lowers it.
     */
    private static final float MAP_ZOOM_IN_SELECTED = 14;

    //GoogleMap Objects
    protected Marker mSelectedMarker;
    /**
     * Cleared and refilled by setupMap; toggleMapType restyles these when the map type changes.
     */
    protected List<Polygon> mObjectsPolygonsList = new ArrayList<>();
    /**
     * Element i is the marker for sorted point i.
     */
    protected List<Marker> mMarkersList = new ArrayList<>();

    private TrailMapSource mMapSource;
    private View mInfoView;

    private trails mTrail;
    private long mTrailId = -1;
    private MapDragTopListener mDragTopListener;


    //endregion

    public static TrailPointsMapFragment newInstance(long trailId) {
        TrailPointsMapFragment result = new TrailPointsMapFragment();
        Bundle bundle = new Bundle(1);
        bundle.putLong(TRAIL_ID, trailId);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTrailId = getArguments().getLong(TRAIL_ID, -1);
        }

        mTrail = MObjects.getTrail(mTrailId);
        setHasOptionsMenu(true);
        // Throws ClassCastException with a message when the parent does not implement both
        // interfaces.
        onAttachedFragment(getParentFragment());
    }

    public void onAttachedFragment(Fragment fragment) {
        try {
            mDragTopListener = (MapDragTopListener) fragment;
            mMapSource = (TrailMapSource) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.getClass().getSimpleName()
                    + " must implement MapDragTopListener & TrailMapSource");
        }
    }

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_trail_point_somap, container, false);
        bindViews(result);
        setupViews();
        return result;
    }
    //endregion

    //region View setup
    private void bindViews(View view) {
        mInfoView = view.findViewById(R.id.icon_description);

        mInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoClick();
            }
        });
    }

    private void setupViews() {
        if (mTrail != null) {
            String description = mTrail.getDescription();
            // The info icon appears only when the description still has visible text after its
            // HTML is removed.
            if (!TextUtils.isEmpty(description)
                    && !Html.fromHtml(description).toString().trim().isEmpty()) {
                mInfoView.setVisibility(View.VISIBLE);
            } else {
                mInfoView.setVisibility(View.GONE);
            }
        }
    }

    private void onInfoClick() {
        if (mTrail != null) {
            Activity activity = getActivity();

            // The dialog opens only while the activity window has focus.
            if (activity != null && activity.hasWindowFocus()) {
                AnalyticsUtils.sendEvent(activity, "trail_description_open");
                MaterialDialog dialog = new MaterialDialog.Builder(activity)
                        .positiveText(R.string.dialog_close)
                        .customView(R.layout.dialog_trail_description, false)
                        .show();

                WMWebView webView = (WMWebView) dialog.getCustomView().findViewById(R.id.webview);
                // The trail name is prepended as a heading to the raw description HTML.
                webView.loadContent("<h1>" + mTrail.getName() + "</h1>" + mTrail.getDescription());
            }
        }
    }
    //endregion

    //region Menu handling
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        // Any other item falls through to the superclass.
        if (item.getItemId() == MENU_ITEM_MAP_CHANGE) {
            toggleMapType(item);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void toggleMapType(MenuItem item) {
        if (mMap != null) {
            // Both map types use the same 5 dp stroke; only the colours follow the type.
            float strokeWidth = CoreUtils.dpToPx(getContext(), 5);
            CoreFont.Icon icon;
            // The icon set on the item shows the type that the next press will switch to.
            if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                icon = CoreFont.Icon.sod_map;
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                for (Polygon single :
                        mObjectsPolygonsList) {
                    single.setStrokeWidth(strokeWidth);
                    single.setFillColor(SATELLITE_OBJECT_FILL & TRANSPARENCY);
                    single.setStrokeColor(SATELLITE_OBJECT_FILL);

                }
            } else {
                icon = CoreFont.Icon.sod_map_sattelite;
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                for (Polygon single :
                        mObjectsPolygonsList) {
                    single.setStrokeWidth(strokeWidth);
                    single.setFillColor(NORMAL_OBJECT_FILL & TRANSPARENCY);
                    single.setStrokeColor(NORMAL_OBJECT_FILL);
                }
            }
            int iconColor = ContextCompat.getColor(getContext(), R.color.toolbar_text_default);

            Drawable image = new IconicsDrawable(getContext(), icon).color(iconColor).sizeDp(24);

            item.setIcon(image);
        }
    }
    //endregion

    //region Map Handling
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        mMap.setOnMarkerClickListener(this);

        setupMap();
    }

    public void setupMap() {
        // Both the map and the trail are needed; otherwise nothing is drawn.
        if (mMap != null && mTrail != null) {
            // A rebuild starts from empty lists, so marker indexes stay the points' positions.
            mMap.clear();
            mMarkersList.clear();
            mObjectsPolygonsList.clear();
            addMarkers();
            addPolylines();
        }
    }

    private void addMarkers() {
        // The list is sorted the same way here, in addPolylines and in setMarkerSelected, so
        // marker indexes line up with point positions. Each marker's number is its index plus one,
        // so the first point is 1.
        List<trails_points> pointsList = trails_points.getSortedByOrder(mMapSource.getTrailPointsList());

        for (trails_points single :
                pointsList) {
            objects obj = single.getObject();
            //draw polygons, if object exist
            if (obj != null) {
                // The encoded string holds space-separated paths; getPolygonOptions reads the
                // first as the outline and the rest as holes.
                String encoded = obj.getPolygons_encoded();
                if (encoded != null) {
                    if (mMap != null) {
                        PolygonOptions po = getPolygonOptions(encoded);
                        // Colours follow the current map type, so a rebuild after a toggle matches
                        // the chosen type.
                        po.fillColor(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? SATELLITE_OBJECT_FILL & TRANSPARENCY : NORMAL_OBJECT_FILL & TRANSPARENCY);
                        po.strokeColor(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? SATELLITE_OBJECT_FILL : NORMAL_OBJECT_FILL);
                        po.strokeWidth(CoreUtils.dpToPx(getContext(), 5));
                        mObjectsPolygonsList.add(mMap.addPolygon(po));
                    }
                }
            }
            //draw markers
            mMarkersList.add(
                    mMap.addMarker(
                            MarkerUtils.TrailsPoints.getMarkerObjects(
                                    getContext(),
                                    single, pointsList.indexOf(single) + 1, mTrail.getColor(), false)));
        }
    }

    /**
     * For example, "A B C" decodes A as the outer ring and B and C as holes, using PolyUtil's
     * encoded-polyline format. Edges are drawn geodesic.
     */
    private static PolygonOptions getPolygonOptions(String path_encoded) {
        String[] paths = path_encoded.split(" ");
        List<LatLng> points = PolyUtil.decode(paths[0]);
        PolygonOptions polygonOptions = new PolygonOptions();

        polygonOptions.addAll(points);
        polygonOptions.geodesic(true);

        //add holes
        for (int i = 1; i < paths.length; i++) {
            polygonOptions.addHole(PolyUtil.decode(paths[i]));
        }

        return polygonOptions;
    }

    private void addPolylines() {
        // Every polyline takes the trail's colour and a 2 dp width. The option objects from the
        // trail are changed in place.
        int color = mTrail.getColorInt();
        List<Polyline> polylineList = new ArrayList<>();
        for (PolylineOptions options :
                mTrail.getPolylineOptionsList()) {
            options.color(color);
            options.width(CoreUtils.dpToPx(getContext(), 2));
            polylineList.add(
                    mMap.addPolyline(options));
        }


        // With markers, the camera first frames them all without animation, and then the selection
        // runs. If the parent's selected point is in the sorted list, that marker is selected and
        // zoomed to with animation; otherwise the first marker is highlighted and the camera pans
        // to it without zooming. With no markers, the camera frames the polylines instead.
        if (!mMarkersList.isEmpty()) {
            List<trails_points> pointsList = trails_points.getSortedByOrder(mMapSource.getTrailPointsList());
            trails_points point = MObjects.getTrailPoint(mMapSource.getTrailPointId());
            int pointIndex = -1;
            if (point != null) {
                pointIndex = pointsList.indexOf(point);
            }


            LatLngBounds bounds = buildMarkerBounds(mMarkersList, false);

            center(bounds, false);
            boolean zoomIn = pointIndex != -1;
            // Math.max turns a missing point's -1 into 0, which is the first marker.
            int index = Math.max(pointIndex, 0);
            if (zoomIn) {
                setMarkerSelected(mMarkersList.get(index), true);
            } else {
                setMarkerSelected(mMarkersList.get(index));
            }
        } else {
            center(buildPolylineBounds(polylineList), false);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // indexOf gives -1 for a marker not in the list. Returning true consumes the click, so the
        // map's default camera move and info window do not happen.
        int position = mMarkersList.indexOf(marker);
        mDragTopListener.onMarkerClicked(position);
        return true;
    }

    public void selectMarker(int position, boolean zoomIn) {
        // A position of -1 is ignored. Any other position must be less than the marker count.
        if (mMap != null && position != -1) {
            setMarkerSelected(mMarkersList.get(position), zoomIn);
        }
    }

    /**
     * Highlights the marker and redraws the previous selection unselected. A label comes from the
     * point, or falls back to the 1-based position when the label is empty or the list sizes
     * differ; for example, position 2 with no label shows "3". The new icon is set before the
     * equality check, so selecting the current marker again just redraws it as selected.
     */
    private void setMarkerSelected(Marker marker) {
        int position = mMarkersList.indexOf(marker);
        List<trails_points> pointsList = trails_points.getSortedByOrder(mMapSource.getTrailPointsList());

        String value;

        if (pointsList != null
                && pointsList.size() == mMarkersList.size()) {
            value = pointsList.get(position).getLabel();

            if (value == null || value.isEmpty()) {
                value = Integer.toString(position + 1);
            }
        } else {
            value = Integer.toString(position + 1);
        }

        marker.setIcon(MarkerUtils.TrailsPoints.getIcon(
                getContext(),
                value,
                mTrail.getColor(), true));
        if (mSelectedMarker != null) {
            if (mSelectedMarker.equals(marker))
                return;
            // If the old marker is no longer in the list, oldPosition is -1 and the label falls
            // through to "0".
            int oldPosition = mMarkersList.indexOf(mSelectedMarker);

            if (oldPosition > -1 && pointsList != null
                    && pointsList.size() == mMarkersList.size()) {
                value = pointsList.get(oldPosition).getLabel();

                if (value == null || value.isEmpty()) {
                    value = Integer.toString(oldPosition + 1);
                }
            } else {
                value = Integer.toString(oldPosition + 1);
            }

            mSelectedMarker.setIcon(MarkerUtils.TrailsPoints.getIcon(
                    getContext(), value, mTrail.getColor(), false));
        }

        mSelectedMarker = marker;
    }

    private void setMarkerSelected(Marker marker, boolean zoomIn) {
        setMarkerSelected(marker);
        LatLng location = marker.getPosition();
        // Zooms only when asked to and the current zoom is below 14; otherwise the camera pans and
        // keeps its zoom. For example, zoom 11 becomes 14, while zoom 16 stays 16.
        center(zoomIn && mMap.getCameraPosition().zoom < MAP_ZOOM_IN_SELECTED
                ? CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM_IN_SELECTED)
                : CameraUpdateFactory.newLatLng(location), true);
    }
    //endregion

    //region GoogleMap.InfoWindowAdapter
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a view here replaces the whole info window frame, so getInfoContents is not
        // consulted.
        return getActivity().getLayoutInflater().inflate(R.layout.no_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    //endregion


}
