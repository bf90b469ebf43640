/*
 * Keeps the signed-in user in a private preferences file named "user". A single instance serves
 * every caller, and initInstance must create it before getInstance returns anything but null.
 */
package pl.wm.mobilneapi.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import pl.wm.mobilneapi.network.callbacks.wrapers.MAuth;

/**
 * The signed-in user, kept on the device: id, name, e-mail and the server's token.
 */
public class UserPreferences {
    private static UserPreferences sInstance;

    private final SharedPreferences preferences;

    private UserPreferences(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static void initInstance(Context context) {
        sInstance = new UserPreferences(context);
    }

    public static UserPreferences getInstance() {
        return sInstance;
    }

    /**
     * apply writes to disk in the background, but later reads from the same preferences see the
     * new values at once.
     */
    public void setUser(MAuth.User user) {
        preferences.edit().putLong("id", user.id).putString("name", user.name)
                .putString("email", user.email).putString("token", user.token).apply();
    }

    /**
     * The stored token is what marks a signed-in user; the id alone would only fall back to 0.
     */
    public boolean hasUser() {
        return preferences.getString("token", null) != null;
    }

    public long getId() {
        return preferences.getLong("id", 0);
    }

    public String getName() {
        return preferences.getString("name", null);
    }

    public String getEmail() {
        return preferences.getString("email", null);
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    /**
     * Removes every key, so hasUser turns false and the getters return their defaults.
     */
    public void logout() {
        preferences.edit().clear().apply();
    }
}
