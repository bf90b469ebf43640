/*
 * Stand-in for the Facebook SDK's LoginManager: holds the signed-in session's access token, and
 * logging out clears it. No Facebook service is reached from here.
 */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private String mAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK keeps the token in AccessToken, not LoginManager.
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void logOut() {
        mAccessToken = null;
    }
}
