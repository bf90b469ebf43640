/*
 * Signs the user out of the Facebook SDK's current login session.
 */
package pl.wm.coreguide.modules.login;

import com.facebook.login.LoginManager;

public class FacebookManager {
    public static void logout() {
        LoginManager.getInstance().logOut();
    }
}
