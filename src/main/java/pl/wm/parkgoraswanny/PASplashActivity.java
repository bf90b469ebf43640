/*
 * Configures the shared splash screen to open PAActivity next and returns 3000 as its display
 * delay.
 */
package pl.wm.parkgoraswanny;

import android.app.Activity;

import pl.wm.coreguide.activities.SplashActivity;

public class PASplashActivity extends SplashActivity {
    @Override
    protected Class<? extends Activity> getActivityClass() {
        return PAActivity.class;
    }

    @Override
    protected long getDelay() {
        return 3000;
    }

}
