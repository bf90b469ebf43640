/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package pl.wm.parkgoraswanny;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.wm.parkgoraswanny.permission.C2D_MESSAGE";
    }
}
