package pl.wm.mobilneapi.dao;

/**
 * What a menu row opens: its action word and the ids that the action takes.
 */
public interface MenuAction {
    Long getId();

    String getName();

    String getAction();

    /**
     * MenusBase returns an empty array, not null, when the row has no ids.
     */
    long[] getActionIds();
}
