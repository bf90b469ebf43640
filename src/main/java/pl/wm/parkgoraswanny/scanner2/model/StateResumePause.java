package pl.wm.parkgoraswanny.scanner2.model;

import android.support.v4.app.Fragment;

/**
 * Whether a fragment's scanner is paused or running; it starts running.
 */
public class StateResumePause {
    public enum State {
        pause, resume
    }

    private State state = State.resume;

    public StateResumePause(Fragment fragment) {
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
