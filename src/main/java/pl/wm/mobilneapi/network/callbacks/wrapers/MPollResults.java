package pl.wm.mobilneapi.network.callbacks.wrapers;

/**
 * A poll with the answers' counts after the user's answer.
 */
public class MPollResults extends MBase {
    /**
     * The same Poll shape as MPoll, so results and questions can share display code.
     */
    public MPoll.Poll poll;
}
