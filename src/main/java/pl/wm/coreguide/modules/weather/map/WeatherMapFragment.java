/*
 * Shows a map of communities with their boundaries and one weather marker each, and opens a
 * weather list when a community's marker is tapped. Community data is loaded in onCreate.
 * onCreateView then queues one download task per community plus a waiting task on a cached thread
 * pool; when the latch is released, the marker icons are refreshed on the main thread. Separately,
 * once the map is ready, polygons and markers are drawn and the camera is fitted to them. Markers
 * are added in the same order as mCommunitiesList, so a marker's index in mMarkersList is also its
 * community's index, and both the icon refresh and the click handler rely on that.
 */
package pl.wm.coreguide.modules.weather.map;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerMapFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.modules.weather.list.WeatherListFragment;
import pl.wm.coreguide.utils.AnalyticsUtils;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.geo_community;
import pl.wm.mobilneapi.data.MObjects;

/**
 * Acts as its own Runnable: run() is the task that waits for the downloads, so the fragment is
 * submitted to its own executor.
 */
public class WeatherMapFragment extends DrawerMapFragment
        implements Runnable, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    public static final String TAG = "WeatherMapFragment";
    public static final String TITLE = TAG + ".TITLE";
    public static final String SUBTITLE = TAG + ".SUBTITLE";

    private String mTitle;
    private String mSubtitle;
    private List<geo_community> mCommunitiesList;
    private List<Marker> mMarkersList = new ArrayList<Marker>();
    private List<Polygon> mPolygonsList = new ArrayList<Polygon>();

    public static WeatherMapFragment newInstance(String title, String subtitle) {
        WeatherMapFragment result = new WeatherMapFragment();

        // The capacity 2 only sizes the bundle for the two strings it holds.
        Bundle bundle = new Bundle(2);
        bundle.putString(TITLE, title);
        bundle.putString(SUBTITLE, subtitle);
        result.setArguments(bundle);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // With a null default, an absent argument leaves the title null, and getTitle then
            // returns null.
            mTitle = getArguments().getString(TITLE, null);
            mSubtitle = getArguments().getString(SUBTITLE, null);
        }

        mCommunitiesList = MObjects.getAllCommunities();

        AnalyticsUtils.sendEvent(getActivity(), "map_weather_open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_somap, container, false);

        setupViews();

        return result;
    }

    private CountDownLatch mCountDownLatch;
    private ExecutorService mExecutorService;

    private void setupViews() {
        getWeather();
    }

    private void getWeather() {
        // The latch starts at the number of communities; with an empty list it starts at zero and
        // the await in run returns at once.
        mCountDownLatch = new CountDownLatch(mCommunitiesList.size());
        // A cached pool creates threads as needed, so the waiting task blocked in await never
        // holds a thread that a download needs.
        mExecutorService = Executors.newCachedThreadPool();

        for (geo_community single : mCommunitiesList) {
            mExecutorService.execute(new WeatherDownloadable(mCountDownLatch, single));
        }

        // this fragment waits on the latch until every download has finished
        mExecutorService.execute(this);
        // shutdown only refuses new submissions; the tasks already queued still run.
        mExecutorService.shutdown();
    }

    @Override
    public void run() {
        try {
            mCountDownLatch.await();
            // Map changes must happen on the main thread, so the refresh is posted to the main
            // looper instead of being applied on this worker thread.
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(getOnDownloadedRunnable());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected Runnable getOnDownloadedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                onWeatherDownloaded();
            }
        };
    }

    private void onWeatherDownloaded() {
        // By the time the post runs, the fragment may be detached or the map not yet created; in
        // either case the icons are left as they are.
        if (isAdded() && mMap != null) {
            // Loops over the markers rather than the communities, so only markers already on the
            // map are updated, with marker i taking the icon for community i.
            for (int i = 0; i < mMarkersList.size(); i++) {
                mMarkersList.get(i).setIcon(WeatherMarkerUtils.getMarkerIcon(getContext(), mCommunitiesList.get(i)));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        mMap.setOnMarkerClickListener(this);

        // Sets an initial view at a fixed point and zoom 7; centerCamera inside loadMapPoints then
        // moves the camera to bounds fitted to the data.
        center(CameraUpdateFactory.newLatLngZoom(new LatLng(53.564523, 20.987849), 7.0f), false);

        loadMapPoints();
    }

    public void loadMapPoints() {
        if (mMap != null) {
            // clear removes every marker and polygon from the map, so the local lists are emptied
            // too, keeping them in step with the map.
            mMap.clear();
            mMarkersList.clear();
            mPolygonsList.clear();

            addPolygons();
            // Must run after addPolygons because it reads the polygon points collected there.
            centerCamera();
            addMarkers();
        }
    }

    private void addPolygons() {
        for (geo_community single : mCommunitiesList) {
            String encoded = single.getGeometry_encoded();
            // A community without encoded geometry gets no polygon but still gets a marker in
            // addMarkers.
            if (encoded == null || encoded.length() == 0) {
                continue;
            }

            List<PolygonOptions> polygonOptionsList = single.getPolygonOptions();
            for (PolygonOptions po : polygonOptionsList) {
                po.fillColor(0x1FBFBF7F);
                po.strokeColor(0xFFBFBF7F);
                // The stroke width is given as 2 dp and converted to pixels for the map.
                po.strokeWidth(CoreUtils.dpToPx(getContext(), 2));

                mPolygonsList.add(mMap.addPolygon(po));
            }
        }
    }

    private void centerCamera() {
        List<LatLng> points = new ArrayList<LatLng>();

        for (Polygon single : mPolygonsList) {
            points.addAll(single.getPoints());
        }

        // Fits the camera to every polygon vertex; only when no polygon was drawn does it fall
        // back to bounds built from the communities themselves.
        if (!points.isEmpty()) {
            center(buildBounds(points, false), false);
        } else {
            center(buildCommunityBounds(mCommunitiesList), false);
        }
    }

    private void addMarkers() {
        for (geo_community single : mCommunitiesList) {
            mMarkersList.add(mMap.addMarker(WeatherMarkerUtils.getMarkerOptions(getContext(), single)));
        }
    }

    @Override
    public void onDestroy() {
        if (mExecutorService != null) {
            // shutdownNow interrupts running tasks, including run() blocked in await, so no
            // refresh is posted after the fragment is destroyed.
            mExecutorService.shutdownNow();
        }

        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // indexOf returns -1 for any marker not created by addMarkers, and such taps are ignored.
        int position = mMarkersList.indexOf(marker);
        if (position != -1) {
            onCommunityClicked(position);
        }

        // Returning true consumes the tap, so the map skips its default marker behaviour of
        // centring and showing an info window.
        return true;
    }

    private void onCommunityClicked(int position) {
        geo_community community = mCommunitiesList.get(position);

        if (community != null) {
            showWeatherFragment(community);
        }
    }

    protected void showWeatherFragment(geo_community community) {
        // The list fragment receives the community name and position, with null as the second
        // argument.
        attachFragment(WeatherListFragment.newInstance(community.getName(), null, community.getPosition()), "WeatherListFragment", true);
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSubtitle() {
        return mSubtitle;
    }
}
