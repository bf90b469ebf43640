package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

/**
 * The quest points the user has scored, as the server keeps them.
 */
public class MQuestsSync extends MBase {
    /**
     * The same Point shape that postQuest sends.
     */
    public List<MQuestsPoints.Point> points;
}
