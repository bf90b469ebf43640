/*
 * Answer to posting quest points: MBase's status plus one int points.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

public class MQuestsResponse extends MBase {
    public int points;
}
