/*
 * Shows a place's forecast on a screen with a back arrow. newInstance stores the title, subtitle
 * and position in the arguments. onCreateView starts a weather request for the position and
 * returns an empty scrolling column at once. When the answer arrives, it appends one line per
 * forecast day to that column, or one unavailable note on error. The title, subtitle and toolbar
 * mode reach the drawer base class through the overridden getters.
 */
package pl.wm.coreguide.modules.weather.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.model.LatLng;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.callbacks.MWeatherCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MWeather;

/**
 * The forecast for a place, day by day.
 */
public class WeatherListFragment extends DrawerBaseFragment {
    public static final String TITLE = "WeatherListFragment.TITLE";
    public static final String SUBTITLE = "WeatherListFragment.SUBTITLE";
    public static final String POSITION = "WeatherListFragment.POSITION";

    /**
     * The column that the asynchronous callbacks append to; it is replaced each time the view is
     * created.
     */
    private LinearLayout mDays;

    public static WeatherListFragment newInstance(String title, String subtitle, LatLng position) {
        WeatherListFragment fragment = new WeatherListFragment();
        Bundle args = new Bundle(3);
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        // The position must not be null; it is stored as a two-element array of latitude then
        // longitude, and onCreateView reads it back in that order.
        args.putDoubleArray(POSITION, new double[]{position.latitude, position.longitude});
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(getContext());
        mDays = CoreUtils.column(view);
        double[] position = getArguments().getDoubleArray(POSITION);
        // A new request is sent every time the view is built; nothing is cached here.
        MConnection.get().getWeather(new LatLng(position[0], position[1]), new MWeatherCallback<MWeather>() {
            @Override
            protected void onMSuccess(MWeather weather) {
                // The answer can come after the fragment was detached, so lines are added only
                // while it is attached; an empty forecast leaves the column blank.
                if (isAdded()) {
                    for (MWeather.Day day : weather.forecast) {
                        // Each line is the date, three spaces, the temperature followed by °C,
                        // three spaces and the description.
                        CoreUtils.addText(mDays, day.date + "   " + day.temperature + "\u00B0C   " + day.description, 18);
                    }
                }
            }

            @Override
            public void onMError(String error) {
                if (isAdded()) {
                    CoreUtils.addText(mDays, getString(R.string.weather_unavailable), 18);
                }
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return getArguments().getString(TITLE);
    }

    @Override
    public String getSubtitle() {
        return getArguments().getString(SUBTITLE);
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }
}
