/*
 * Small string checks and the avatar URL for a user id.
 */
package pl.wm.mobilneapi.ui.helpers;

import android.util.Patterns;

import pl.wm.mobilneapi.MobileApi;

public class MHelper {

    public static boolean isUrlValid(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isStringEmpty(String text) {
        // Whitespace-only text counts as empty too.
        return text == null || text.trim().isEmpty();
    }

    public static String getUserImageUrl(long userId) {
        // User 42 gives the API URL followed by api/users/42/avatar.
        return MobileApi.getConfiguration().getApiUrl() + "api/users/" + userId + "/avatar";
    }
}
