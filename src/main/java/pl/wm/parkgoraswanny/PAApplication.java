/*
 * Supplies PAActivity as the activity class CoreApplication asks for through getAppIntentClass.
 */
package pl.wm.parkgoraswanny;

import pl.wm.coreguide.CoreApplication;
import pl.wm.coreguide.activities.BasicActivity;

public class PAApplication extends CoreApplication {
    @Override
    protected Class<? extends BasicActivity> getAppIntentClass() {
        return PAActivity.class;
    }
}
