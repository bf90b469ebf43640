/*
 * Shows either a list of objects or one object's details, depending on the arguments. In list
 * mode, a tap opens a new instance of this fragment for that object, with its name as subtitle and
 * no list. In detail mode, the details are a child fragment added to R.id.panel. That panel sits
 * in a map layout with a drag-top panel when the object has a position, and in a plain frame
 * otherwise. A non-empty description selects the web variants. The map then shows the object's
 * marker, its polygon and a camera move, and the drag panel is driven through the
 * MapDragTopListener methods.
 */
package pl.wm.coreguide.modules.objects;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerMapFragment;
import pl.wm.coreguide.interfaces.ItemClickListener;
import pl.wm.coreguide.interfaces.MapDragTopListener;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.modules.objects.details.DragScrollFragment;
import pl.wm.coreguide.modules.objects.details.ObjectDetailsFragment;
import pl.wm.coreguide.modules.objects.details.ObjectDetailsWebFragment;
import pl.wm.coreguide.modules.objects.details.ObjectMapDetailsFragment;
import pl.wm.coreguide.modules.objects.details.ObjectMapDetailsWebFragment;
import pl.wm.coreguide.modules.objects.list.ObjectsListAdapter;
import pl.wm.coreguide.utils.MarkerUtils;
import pl.wm.coreguide.view.dragtoplayout.DragTopLayout;
import pl.wm.database.objects;
import pl.wm.mobilneapi.data.MObjects;

/**
 * The objects of a menu as a list, or one object's details: under its place on the map when it
 * has one (the details then sit in a panel that drags over the map), else on their own. Details
 * with a description show it as HTML.
 */
public class ObjectsMainFragment extends DrawerMapFragment implements ItemClickListener<objects>, MapDragTopListener {
    public static final String TITLE = "ObjectsMainFragment.TITLE";
    public static final String SUBTITLE = "ObjectsMainFragment.SUBTITLE";
    public static final String OBJECT_ID = "ObjectsMainFragment.OBJECT_ID";
    public static final String OBJECT_IDS = "ObjectsMainFragment.OBJECT_IDS";
    public static final String SHOW_LIST = "ObjectsMainFragment.SHOW_LIST";

    /**
     * Camera zoom used when centring on a single object.
     */
    private static final float OBJECT_ZOOM = 16;

    private String mTitle;
    private String mSubtitle;
    /**
     * -1 means no single object was given.
     */
    private long mObjectId = -1;
    /**
     * Ids to list. Null means detail mode.
     */
    private long[] mObjectIds;
    private DragTopLayout mDragTopLayout;

    public static ObjectsMainFragment newInstance(String title, String subtitle, long... objectIds) {
        ObjectsMainFragment fragment = new ObjectsMainFragment();
        Bundle args = new Bundle(4);
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        // Called with no ids, the varargs array is empty rather than null, so such an instance
        // lists no rows.
        args.putLongArray(OBJECT_IDS, objectIds);
        // New instances list by default; newObjectInstance can turn this off.
        args.putBoolean(SHOW_LIST, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static ObjectsMainFragment newObjectInstance(String title, String subtitle, long objectId, boolean showList) {
        // Reuses newInstance, so the object's id is also the only entry of the id array. For
        // example, newObjectInstance(t, s, 42, false) stores ids [42], OBJECT_ID 42 and SHOW_LIST
        // false, and onCreate then drops the array and shows details for 42. With showList true,
        // it lists just object 42.
        ObjectsMainFragment fragment = newInstance(title, subtitle, objectId);
        fragment.getArguments().putLong(OBJECT_ID, objectId);
        fragment.getArguments().putBoolean(SHOW_LIST, showList);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
            mSubtitle = getArguments().getString(SUBTITLE);
            // Missing id reads as -1, the same as the field's default.
            mObjectId = getArguments().getLong(OBJECT_ID, -1);
            long[] ids = getArguments().getLongArray(OBJECT_IDS);
            // SHOW_LIST false gives null, which means details. Otherwise the stored ids are used,
            // or, if there are none, an array holding only mObjectId. For example, SHOW_LIST true
            // with ids [3, 7] lists objects 3 and 7.
            mObjectIds = !getArguments().getBoolean(SHOW_LIST, false) ? null : ids != null ? ids : new long[]{mObjectId};
        }
    }

    public long getObjectId() {
        return mObjectId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mObjectIds != null) {
            RecyclerView list = new RecyclerView(getContext());
            ObjectsListAdapter adapter = new ObjectsListAdapter(this);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(adapter);
            // Rows are loaded from the database by id, and the adapter reports taps back through
            // onItemClicked.
            adapter.setData(MObjects.getObjects(mObjectIds));
            return list;
        }
        objects object = MObjects.getObject(mObjectId);
        // A missing object counts as having no description.
        boolean web = object != null && !object.getNotNullDescription(true).isEmpty();
        Fragment details;
        View view;
        // The map layout is used only for an existing object with a position. A missing object
        // falls through to the plain frame.
        if (object != null && object.getPosition() != null) {
            view = inflater.inflate(R.layout.fragment_object_map, container, false);
            mDragTopLayout = (DragTopLayout) view.findViewById(R.id.drag_layout);
            // Map detail fragments get this fragment as their listener, so their scrolling can
            // drive the drag panel.
            details = web ? ObjectMapDetailsWebFragment.newInstance(mObjectId) : ObjectMapDetailsFragment.newInstance(mObjectId);
            ((DragScrollFragment) details).setMapListener(this);
        } else {
            view = new FrameLayout(getContext());
            // The frame takes the panel id, so the transaction below finds the same container id
            // in both layouts.
            view.setId(R.id.panel);
            details = web ? ObjectDetailsWebFragment.newInstance(mObjectId) : ObjectDetailsFragment.newInstance(mObjectId);
        }
        // The tag lets the details be found later. Both layouts provide R.id.panel as the
        // container.
        getChildFragmentManager().beginTransaction().add(R.id.panel, details, ObjectDetailsFragment.TAG).commit();
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is inherited and used right after the super call.
        super.onMapReady(googleMap);
        objects object = MObjects.getObject(mObjectId);
        mMap.addMarker(MarkerUtils.Objects.getMarkerObjects(getContext(), object, true));
        // The polygon is drawn only when the object defines one.
        if (object.getPolygonOptions() != null) {
            mMap.addPolygon(object.getPolygonOptions());
        }
        // The camera centres on the object at OBJECT_ZOOM.
        center(CameraUpdateFactory.newLatLngZoom(object.getPosition(), OBJECT_ZOOM), false);
    }

    @Override
    public void onItemClicked(objects object) {
        // The tapped object opens in a new instance of this fragment that keeps the list title,
        // uses the object's name as subtitle and shows no list.
        attachFragment(newObjectInstance(mTitle, object.getName(), object.getId(), false), "ObjectsMainFragment", true);
    }

    @Override
    public void onMarkerClicked(int position) {
        // A marker tap expands the drag panel. mDragTopLayout is set only in map mode, which these
        // panel callbacks rely on.
        mDragTopLayout.setState(DragTopLayout.PanelState.EXPANDED);
    }

    @Override
    public DragTopLayout.PanelState getPanelState() {
        return mDragTopLayout.getState();
    }

    @Override
    public void onTouchModeChange(boolean scrollViewAttached) {
        // The flag is passed through, so the panel drags only when the detail content allows it.
        mDragTopLayout.setTouchMode(scrollViewAttached);
    }

    @Override
    public void onClickView() {
        // The panel is toggled first, then the detail fragment in the panel is asked to re-check
        // its scroll state.
        mDragTopLayout.toggleTopView();
        ((DragScrollFragment) getChildFragmentManager().findFragmentById(R.id.panel)).isScrollViewAttached();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSubtitle() {
        return mSubtitle;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }
}
