package pl.wm.coreguide;

import android.content.Context;

import pl.wm.coreguide.activities.BasicActivity;
import pl.wm.coreguide.data.SettingsPreferences;
import pl.wm.mobilneapi.app.Application;

/**
 * The guide's application: the library's start, the user's settings, and the app's main activity.
 */
public abstract class CoreApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsPreferences.initInstance(this);
    }

    protected abstract Class<? extends BasicActivity> getAppIntentClass();

    public static Class<? extends BasicActivity> getAppIntentClass(Context context) {
        return ((CoreApplication) context.getApplicationContext()).getAppIntentClass();
    }
}
