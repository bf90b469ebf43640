/*
 * Camera screen that reads QR codes with a ZXingScannerView and opens the module a code points to.
 * The lifecycle callbacks set the shared StateResumePause to pause when the screen leaves and to
 * resume when it comes back. resume() combines that state with a camera permission check to decide
 * whether the camera restarts or the screen is popped. handleResult strips the host and path
 * prefix from the decoded text and splits the rest into module, id and a trailing part.
 * startModule then routes "o" to an ObjectFromScannerFragment and "t", "ep" and "q" to the host
 * PAActivity.
 */
package pl.wm.parkgoraswanny.scanner2.view;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;

import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.utils.PermissionUtils;
import pl.wm.parkgoraswanny.PAActivity;
import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.scanner2.model.StateResumePause;

public class OScannerFragment extends DrawerBaseFragment implements ZXingScannerView.ResultHandler{
    public static final String TAG = "OScannerFragment";

    /**
     * Request code passed with the camera permission request.
     */
    private static final int PERMISSION_CAMERA_REQUEST = 325;

    /**
     * Shared lifecycle flag. onPause, onStop and onDetach set it to pause; onBackOnScreen and
     * onResumeScanner set it to resume.
     */
    public final StateResumePause state = new StateResumePause(this);
    protected ZXingScannerView scannerView;


    public static OScannerFragment newInstance() {
        Bundle args = new Bundle();
        OScannerFragment fragment = new OScannerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // Lifecycle methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scanner, container, false);
        scannerView = (ZXingScannerView) v.findViewById(R.id.scanner);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        state.setState(StateResumePause.State.pause);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler is set before the camera starts, so the first decoded code reaches
        // handleResult.
        setupResultHandler();
        scannerView.startCamera();
    }

    public void setupResultHandler() {
        scannerView.setResultHandler(this);
    }

    @Override
    public void onResume() {
        // The camera already starts in onStart. Here it starts again only when resume() allows it.
        if (resume()) {
            scannerView.startCamera();
        }
        super.onResume();
    }

    public boolean resume() {

        boolean resume;
        // This runs before the activity check, so a missing camera permission is requested as a
        // side effect of every call.
        boolean hasPermissions = hasPermissions();
        if (getActivity() == null) {
            resume = false;
        } else {
            // A missing permission closes the screen only after it has been paused. In any other
            // state the request is made and the screen stays.
            if (state.getState() == StateResumePause.State.pause && !hasPermissions) {
                ((PAActivity) getActivity()).popBackStack();
                resume = false;
            } else {
                resume = true;
            }
        }
        return resume;
    }

    private boolean hasPermissions() {
        boolean result = true;
        // A null or empty array of missing permissions means the camera permission is granted.
        String[] permissions = PermissionUtils.getMissingPermissions(getContext(), Manifest.permission.CAMERA);
        boolean hasPermissions = permissions == null || permissions.length == 0;
        if (!hasPermissions) {
            ActivityCompat.requestPermissions(getActivity(),permissions, PERMISSION_CAMERA_REQUEST);
            result = false;
        }
        return  result;
    }

    @Override
    public void onBackOnScreen() {
        super.onBackOnScreen();
        // On return to this screen, the handler and camera restart and the state is set to resume,
        // but only when resume() allows it.
        if (resume()) {
            state.setState(StateResumePause.State.resume);
            setupResultHandler();
            scannerView.startCamera();
            resumeCamera();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        state.setState(StateResumePause.State.pause);
    }

    public void onResumeScanner() {
        state.setState(StateResumePause.State.resume);
    }


    void resumeCamera() {
        onResumeScanner();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        state.setState(StateResumePause.State.pause);
    }


    // ResultHandler
    @Override
    public void handleResult(Result rawResult) {
        String result;
        result = rawResult.toString();


        // Replaces the https form of the host, or else the http form, with "/", so both link forms
        // reduce to the same path. Text with neither form is left unchanged.
        if (result.startsWith("https://mobile.example/")) {
            result = result.replace("https://mobile.example/","/");
        } else {
            result = result.replace("http://mobile.example/","/");
        }
        String prefix = getString(R.string.path_prefix);
        // A code without the path prefix, or whose path after it is not module/id/rest, is
        // ignored and scanning resumes.
        if (!result.contains(prefix) || !result.replace(prefix, "").matches("[^/]+/\\d{1,18}/.*"))
        {
            // Only sets the state to resume. The code is dropped and nothing opens.
            resumeCamera();
        }
        else {
            // replace removes every occurrence of the prefix, matching the removal done in the
            // check above.
            result = result.replace(prefix, "");
            // After the prefix, the path is module/id/rest, e.g. "o/12/g": mod "o", id 12, af "g".
            String mod = result.substring(0, result.indexOf("/"));
            result = result.substring(mod.length() + 1);
            // The check above allows 1 to 18 digits, so the id always fits in a long and parseLong
            // cannot overflow.
            long id = Long.parseLong(result.substring(0, result.indexOf("/")));
            // Everything after the id's slash becomes af, and it may be empty. It picks the media
            // type for objects and is ignored by the other modules.
            result = result.substring(result.indexOf("/") + 1);
            String af = result;
            startModule( mod, id, af);
        }
    }

    public void startModule(String module, long id, String af)
    {
        // An unknown module falls to default and does nothing, so the state is not set to resume
        // for it.
        switch (module) {
            case "o":
                onObjectAppIntent(id, af);
                break;
            case "t":
                ((PAActivity) getActivity()).onTrailIntent(id);
                break;
            case "ep":
                ((PAActivity) getActivity()).onEventProgramIntent(id);
                break;
            case "q":
                ((PAActivity) getActivity()).onQuestAppIntent(id);
                break;
            default:
                break;
        }
    }

    // Intents
    public void onObjectAppIntent(long id, String type) {
        // The object screen opens with the map toolbar title, no subtitle, the list hidden and af
        // as the media type.
        attachFragment(ObjectFromScannerFragment.newInstance(
                getString(R.string.toolbar_map),
                null,
                id,
                false, type
        ), "ObjectsMainFragment", true);
    }

    // DrawerBaseFragment methods
    @Override
    public String getTitle() {
        return getString(R.string.scan_qr);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }

    @Override
    public boolean isToolbarTransparent() {
        return true;
    }

}
