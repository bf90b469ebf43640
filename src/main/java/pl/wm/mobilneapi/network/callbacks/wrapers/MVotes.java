/*
 * One item's id with its int vote count, plus MBase's status.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

public class MVotes extends MBase {
    public long item_id;
    public int votes;
}
