package pl.wm.mobilneapi.network.callbacks;

import com.google.gson.Gson;

import pl.wm.mobilneapi.UserDatabaseObjects;
import pl.wm.mobilneapi.network.callbacks.wrapers.MComments;
import pl.wm.mobilneapi.util.SharedPrefsCache;

public abstract class MCommentsCallback<T> extends MBaseCallback<T> {
    /**
     * The key in SharedPrefsCache, so a SharedPrefsCache.clear() drops these too.
     */
    public static final String CACHE_KEY = "comments";

    /**
     * Keeps the server's latest comments on the device.
     */
    protected void saveComments(MComments comments) {
        // Replaces the previously saved comments. The whole object is stored, success and error
        // fields included.
        SharedPrefsCache.put(CACHE_KEY, new Gson().toJson(comments));
    }

    /**
     * Drops the comments that were waiting on the device to be sent.
     */
    protected void deleteAllLocal() {
        UserDatabaseObjects.deleteComments();
    }
}
