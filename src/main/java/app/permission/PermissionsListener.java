/*
 * Receives Dexter's result for one request: if every permission is granted, it passes the stored
 * request code to the callback. Otherwise it shows the permission rationale through AppIntents,
 * with a DialogClickListener bound to this listener.
 */
package app.permission;

import android.app.Activity;

import app.ads.AppIntents;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class PermissionsListener implements MultiplePermissionsListener {
    public final PermissionHelper.PermissionCallback callback;
    public final int requestCode;
    public final Activity activity;
    public final boolean showSettings;

    public PermissionsListener(PermissionHelper.PermissionCallback callback, int requestCode, Activity activity, boolean showSettings) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.activity = activity;
        this.showSettings = showSettings;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues straight to the system prompt without showing an explanation first.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            // A null callback is allowed, and the grant is then dropped.
            if (callback != null)
                callback.onGranted(requestCode);
        } else {
            // When the dialog is clicked, DialogClickListener reads showSettings and activity from
            // this object.
            AppIntents.showPermissionRationale(activity, -1, PermissionHelper.SETTINGS_REQUEST_CODE, new DialogClickListener(this));
        }
    }
}
