package pl.wm.mobilneapi;

import android.content.Context;

import java.io.File;

/**
 * Files of the signed-in user kept on the device, such as the avatar picked to be sent.
 */
public class UserCache {
    private static File sDirectory;

    public static void initialize(Context context) {
        sDirectory = new File(context.getCacheDir(), "user");
        // The directory exists after this call; the result of mkdirs is not checked.
        sDirectory.mkdirs();
    }

    public static void dispose() {
        sDirectory = null;
    }

    public static File getAvatarFile() {
        // Always the same path, so a new avatar overwrites the old one. Before initialize,
        // sDirectory is null and this is a bare relative file name.
        return new File(sDirectory, "avatar.jpg");
    }
}
