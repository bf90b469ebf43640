package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

/**
 * The server's part of a list's elements: their votes.
 */
public class MListsElements extends MBase {
    /**
     * One entry per element: its item_id and vote count.
     */
    public List<MVotes> elements;
}
