package pl.wm.coreguide.interfaces;

/**
 * The activity's main screen, told when a newer content database has been swapped in.
 */
public interface MainFragment {
    void onDatabaseUpdated();
}
