/*
 * Checks each given permission against the app's own grants and returns the ones not granted, in
 * the order given. An empty array means all of them are held; a non-empty one can be passed
 * straight to a permission request.
 */
package pl.wm.coreguide.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * The given permissions that the app does not hold yet.
     */
    public static String[] getMissingPermissions(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
