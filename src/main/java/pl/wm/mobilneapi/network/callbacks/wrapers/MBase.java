package pl.wm.mobilneapi.network.callbacks.wrapers;

/**
 * An answer of the API: whether the call succeeded, and why not.
 */
public class MBase {
    /**
     * Stays true unless the answer sets it. MBaseCallback treats false as an error.
     */
    public boolean success = true;
    public String error;

    public boolean isSuccess() {
        return success;
    }
}
