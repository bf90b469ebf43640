/*
 * Answer listing polls, reusing MPoll.Poll for each entry.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

import java.util.List;

public class MPolls extends MBase {
    public List<MPoll.Poll> polls;
}
