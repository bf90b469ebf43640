package pl.wm.mobilneapi.data;

import android.text.TextUtils;

import pl.wm.mobilneapi.MobileApi;

public class DataHelpers {

    /**
     * The address of a picture: a full address as it is, a file name under the API's media folder.
     */
    public static String imageUrl(String image) {
        // Null for a missing or empty name.
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        if (image.startsWith("http://") || image.startsWith("https://")) {
            return image;
        }
        // The API address must end with '/': a base ending in "/api/" and "a.jpg" give
        // ".../api/media/a.jpg".
        return MobileApi.getConfiguration().getApiUrl() + "media/" + image;
    }
}
