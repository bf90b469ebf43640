/*
 * Base activity that runs work only once runtime permissions are held. requestAppPermissions
 * reduces the requested list to the missing permissions and calls onPermissionsGranted at once
 * when none are missing. Otherwise it asks the system, first through a snackbar with an OK action
 * if any missing permission should show a rationale. The answer comes back in
 * onRequestPermissionsResult. That method calls onPermissionsGranted only when no result is a
 * denial, and otherwise offers a snackbar action that opens the app's settings page.
 */
package pl.wm.parkgoraswanny.camera_shot_module;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import pl.wm.coreguide.utils.PermissionUtils;
import pl.wm.parkgoraswanny.R;

/**
 * An activity that needs runtime permissions: it asks for the missing ones, explaining why in its
 * snackbar when asked before, and goes on in onPermissionsGranted once all are granted.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    protected Snackbar snackbar;
    /**
     * Stored by requestAppPermissions, so the snackbar shown later, when the results arrive, uses
     * the same message.
     */
    private int explanationRes;

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(String[] permissions, int explanationRes, final int requestCode) {
        this.explanationRes = explanationRes;
        final String[] missing = PermissionUtils.getMissingPermissions(this, permissions);
        if (missing.length == 0) {
            onPermissionsGranted(requestCode);
            return;
        }
        boolean explain = false;
        for (String permission : missing) {
            // One permission that needs a rationale is enough to show the explanation for the
            // whole request.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (explain) {
            showSnackbar(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, missing, requestCode);
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, missing, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial shows the settings snackbar and returns, so onPermissionsGranted is not
        // called for that request code.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showSnackbar(getString(R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                });
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    private void showSnackbar(String action, View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps the message on screen until the user acts or another snackbar
        // replaces it. The field holds the most recently shown snackbar.
        snackbar = Snackbar.make(findViewById(android.R.id.content), explanationRes, Snackbar.LENGTH_INDEFINITE)
                .setAction(action, listener);
        snackbar.show();
    }
}
