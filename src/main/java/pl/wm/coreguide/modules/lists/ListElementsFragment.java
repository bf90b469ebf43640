/*
 * Shows the elements of one stored list as a scrolling column. onCreate loads the list entity by
 * the id in its arguments. onCreateView then reads that list's elements and inflates one
 * item_multimedia row per element, with its name, its HTML-rendered description and its image. A
 * missing list or an empty element list yields a single empty-state text instead, and the list's
 * name becomes the toolbar title.
 */
package pl.wm.coreguide.modules.lists;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.imageloader.WMImageConfiguration;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.lists;
import pl.wm.database.lists_elements;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.data.DataHelpers;
import pl.wm.mobilneapi.data.MObjects;

/**
 * A list of the guide: its elements in order, each with its picture, name and text.
 */
public class ListElementsFragment extends DrawerBaseFragment {
    public static final String LIST_ID = "ListElementsFragment.LIST_ID";

    /**
     * Loaded in onCreate. It is null when no list has the given id, and every later use checks for
     * that.
     */
    private lists mList;

    public static ListElementsFragment newInstance(long listId) {
        ListElementsFragment fragment = new ListElementsFragment();
        Bundle args = new Bundle(1);
        args.putLong(LIST_ID, listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the database when the fragment is created, so the list is ready before the
        // view is built.
        mList = MobileApi.getDaoSession().getListsDao().load(getArguments().getLong(LIST_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(getContext());
        LinearLayout rows = CoreUtils.column(view);
        // A missing list is treated the same as a list with no elements.
        List<lists_elements> elements = mList == null ? null : MObjects.getListElements(mList.getId());
        if (elements == null || elements.isEmpty()) {
            // The empty case returns early, so no rows are inflated.
            CoreUtils.addText(rows, getString(R.string.type_empty), 16);
            return view;
        }
        for (lists_elements element : elements) {
            // Each row is inflated unattached and then added, keeping the element order. A null
            // description becomes an empty string before Html.fromHtml renders it into the type
            // field.
            View row = inflater.inflate(R.layout.item_multimedia, rows, false);
            ((TextView) row.findViewById(R.id.name)).setText(element.getName());
            ((TextView) row.findViewById(R.id.type)).setText(Html.fromHtml(element.getDescription() == null ? "" : element.getDescription()));
            ImageLoader.getInstance().displayImage(DataHelpers.imageUrl(element.getImage()), (ImageView) row.findViewById(R.id.image),
                    WMImageConfiguration.displayImageOptions(R.color.placeholder));
            rows.addView(row);
        }
        return view;
    }

    @Override
    public String getTitle() {
        // No title when the list could not be loaded.
        return mList == null ? null : mList.getName();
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
