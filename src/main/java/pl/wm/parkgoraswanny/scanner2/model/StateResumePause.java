package pl.wm.parkgoraswanny.scanner2.model;

import android.support.v4.app.Fragment;
import android.view.View;

import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.scanner2.view.ZXingScannerView;

/**
 * Whether a fragment's scanner is paused or running; it starts running. Setting the state resumes
 * the scanner's camera preview with the fragment as its result handler, or stops its camera.
 */
public class StateResumePause {
    public enum State {
        pause, resume
    }

    private State state = State.resume;
    private final Fragment fragment;

    public StateResumePause(Fragment fragment) {
        this.fragment = fragment;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        // The state is kept even when the scanner cannot be reached yet.
        this.state = state;
        View view = fragment.getView();
        // There is no view before onCreateView or after onDestroyView; then only the state
        // changes.
        ZXingScannerView scanner = view == null ? null : (ZXingScannerView) view.findViewById(R.id.scanner);
        if (scanner == null) {
            return;
        }
        if (state == State.resume) {
            // The fragment must implement ResultHandler, or this cast throws ClassCastException.
            scanner.resumeCameraPreview((ZXingScannerView.ResultHandler) fragment);
        } else {
            scanner.stopCamera();
        }
    }
}
