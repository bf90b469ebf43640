/*
 * Shows a trail as a map fragment above a drag-top panel, whose pager holds one detail page per
 * trail point. onCreate loads the trail, sorts its points by order and exposes them through
 * TrailMapSource. Each page gets this fragment as its MapDragTopListener. Selection runs both
 * ways: onPageSelected tells the map to select the matching marker, and onMarkerClicked moves the
 * pager. The pager opens at the requested point, or at the first one when that point is not in the
 * list. The shared AudioHelper is released when the fragment is destroyed.
 */
package pl.wm.coreguide.modules.trails.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.interfaces.MapDragTopListener;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.misc.CoreFont;
import pl.wm.coreguide.utils.audio.AudioHelper;
import pl.wm.coreguide.view.dragtoplayout.DragTopLayout;
import pl.wm.database.trails;
import pl.wm.database.trails_points;
import pl.wm.mobilneapi.data.MObjects;

/**
 * A trail: its map over a panel of its points' pages, in the points' order. A tapped marker shows
 * its point's page, and a shown page selects its marker. The pages share one audio player.
 */
public class TrailPointsMapPagerFragment extends DrawerBaseFragment implements TrailMapSource, MapDragTopListener {
    public static final String TAG = "TrailPointsMapPagerFragment";
    /**
     * Argument keys are prefixed with TAG so they cannot clash with other fragments' keys.
     */
    public static final String TITLE = TAG + ".TITLE";
    public static final String TRAIL_ID = TAG + ".TRAIL_ID";
    public static final String POINT_ID = TAG + ".POINT_ID";

    /**
     * Singleton shared with the pages, released in onDestroy.
     */
    final AudioHelper mAudioHelper = AudioHelper.getInstance();

    private String mTitle;
    private long mTrailId;
    /**
     * -1 when no point was asked for.
     */
    private long mPointId;
    /**
     * Starts empty, so a missing trail gives a pager with no pages instead of a null list.
     */
    private List<trails_points> mPoints = new ArrayList<>();
    private DragTopLayout mDragTopLayout;
    private ViewPager mPager;
    private TrailPointsMapFragment mMapFragment;
    private FragmentStatePagerAdapter mPagerAdapter;

    public static TrailPointsMapPagerFragment newInstance(String title, long trailId, long pointId) {
        TrailPointsMapPagerFragment fragment = new TrailPointsMapPagerFragment();
        Bundle args = new Bundle(3);
        args.putString(TITLE, title);
        args.putLong(TRAIL_ID, trailId);
        args.putLong(POINT_ID, pointId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString(TITLE);
        mTrailId = getArguments().getLong(TRAIL_ID);
        // A missing point id reads as -1.
        mPointId = getArguments().getLong(POINT_ID, -1);
        trails trail = MObjects.getTrail(mTrailId);
        if (trail != null) {
            // Sorted by order. Pager positions are indices into this list, the same indices sent
            // to the map's selectMarker and received in onMarkerClicked.
            mPoints = trails_points.getSortedByOrder(trail.getTrails_pointsList());
        }
        // Without this, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    /**
     * The map type toggle, which the map handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item uses the map fragment's id constant, tinted with the toolbar text colour at 24
        // dp, and is always shown in the toolbar.
        menu.add(Menu.NONE, TrailPointsMapFragment.MENU_ITEM_MAP_CHANGE, Menu.NONE, R.string.map_type)
                .setIcon(new IconicsDrawable(getContext(), CoreFont.Icon.sod_map_sattelite)
                        .color(ContextCompat.getColor(getContext(), R.color.toolbar_text_default)).sizeDp(24))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trail_map_pager, container, false);
        mDragTopLayout = (DragTopLayout) view.findViewById(R.id.drag_layout);
        // Views are only looked up here; the map and the adapter are set up in onViewCreated.
        mPager = (ViewPager) view.findViewById(R.id.pager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On return from the back stack the child manager still holds the map and the pages.
        mMapFragment = (TrailPointsMapFragment) getChildFragmentManager().findFragmentById(R.id.trail_map);
        // Only on first creation are the map added and the adapter built. When coming back, this
        // same instance still holds mMapFragment's predecessor reference and mPagerAdapter from
        // the first pass.
        if (mMapFragment == null) {
            mMapFragment = TrailPointsMapFragment.newInstance(mTrailId);
            getChildFragmentManager().beginTransaction().add(R.id.trail_map, mMapFragment).commit();
            // The adapter works on the child manager, so page fragments are nested in this one,
            // and off-screen pages keep only their saved state.
            mPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Each page gets this fragment as its listener when it is created, so it can
                    // drive the drag panel.
                    TrailPointDetailsFragment page = TrailPointDetailsFragment.newInstance(mPoints.get(position).getId());
                    page.setMapListener(TrailPointsMapPagerFragment.this);
                    return page;
                }

                @Override
                public int getCount() {
                    return mPoints.size();
                }
            };
        }
        mPager.setAdapter(mPagerAdapter);
        // indexOf gives -1 when the requested point is not in the list or none was asked for, and
        // Math.max turns that into page 0. For example, asking for the third sorted point opens
        // page 2. This runs before the listener is added, so the initial page does not call
        // selectMarker.
        mPager.setCurrentItem(Math.max(0, mPoints.indexOf(MObjects.getTrailPoint(mPointId))), false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is also the marker index, because both follow mPoints.
                mMapFragment.selectMarker(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Released in onDestroy, so audio stops only when the fragment goes for good, not when its
        // view goes to the back stack.
        mAudioHelper.release();
        super.onDestroy();
    }

    @Override
    public List<trails_points> getTrailPointsList() {
        return mPoints;
    }

    @Override
    public long getTrailPointId() {
        return mPointId;
    }

    @Override
    public void onMarkerClicked(int position) {
        // Negative positions are ignored, so a marker that matches no page leaves the pager where
        // it is.
        if (position >= 0) {
            mPager.setCurrentItem(position);
        }
    }

    @Override
    public DragTopLayout.PanelState getPanelState() {
        return mDragTopLayout.getState();
    }

    @Override
    public void onTouchModeChange(boolean scrollViewAttached) {
        mDragTopLayout.setTouchMode(scrollViewAttached);
    }

    @Override
    public void onClickView() {
        // A tap on the panel's view toggles the panel open or closed.
        mDragTopLayout.toggleTopView();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }
}
