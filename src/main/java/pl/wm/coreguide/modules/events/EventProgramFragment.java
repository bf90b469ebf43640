package pl.wm.coreguide.modules.events;

import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.events;
import pl.wm.mobilneapi.data.MObjects;

/**
 * An event of the park's programme: its name, time, place and description.
 */
public class EventProgramFragment extends DrawerBaseFragment {
    public static final String EVENT_ID = "EventProgramFragment.EVENT_ID";

    private events mEvent;

    public static EventProgramFragment newInstance(long eventId) {
        EventProgramFragment fragment = new EventProgramFragment();
        Bundle args = new Bundle(1);
        args.putLong(EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvent = MObjects.getEvent(getArguments().getLong(EVENT_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(getContext());
        LinearLayout rows = CoreUtils.column(view);
        if (mEvent == null) {
            CoreUtils.addText(rows, getString(R.string.type_empty), 16);
            return view;
        }
        CoreUtils.addText(rows, mEvent.getName(), 22);
        if (mEvent.getStart_date() != null) {
            String time = DateFormat.format("d.MM.yyyy HH:mm", mEvent.getStart_date()).toString();
            if (mEvent.getEnd_date() != null) {
                time += " \u2013 " + DateFormat.format("HH:mm", mEvent.getEnd_date());
            }
            CoreUtils.addText(rows, time, 16);
        }
        CoreUtils.addText(rows, mEvent.getPlace(), 16);
        CoreUtils.addText(rows, Html.fromHtml(mEvent.getDescription() == null ? "" : mEvent.getDescription()), 16);
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.event_program);
    }

    @Override
    public String getSubtitle() {
        return mEvent == null ? null : mEvent.getName();
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }
}
