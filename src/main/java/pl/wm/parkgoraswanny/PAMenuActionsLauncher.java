package pl.wm.parkgoraswanny;

/**
 * The park's own screens that its other screens open through the main activity.
 */
public interface PAMenuActionsLauncher {
    /**
     * Opens the park's camera screen with the given title and flags.
     */
    void showCameraShoot(String title, boolean hasAnimals, boolean fromGalery);

    void popBackStack();
}
