/*
 * Runtime permission requests through Dexter: each request method first checks the permissions
 * itself and returns true at once if all are granted. Otherwise it starts a Dexter request and
 * returns false, and the outcome arrives later through PermissionsListener. The request code
 * passed along tells the callback which set was granted.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.karumi.dexter.Dexter;

public class PermissionHelper {
    /**
     * Code sent for the camera and storage subsets, while FULL_REQUEST_CODE marks the request for
     * all four permissions.
     */
    public static final int PARTIAL_REQUEST_CODE = 10;
    public static final int FULL_REQUEST_CODE = 30;
    public final static int SETTINGS_REQUEST_CODE = 1000;

    public static boolean requestAllPermissions(Activity activity, PermissionCallback callback) {
        return requestPermissions(FULL_REQUEST_CODE, activity,
                callback,
                true,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        );
    }

    public static boolean requestCameraPermissions(Activity activity, PermissionCallback callback) {
        return requestPermissions(PARTIAL_REQUEST_CODE, activity,
                callback,
                true,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
                );
    }

    public static boolean requestStoragePermissions(Activity activity, PermissionCallback callback) {
        return requestPermissions(PARTIAL_REQUEST_CODE, activity,
                callback,
                true,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty permission list returns true without any check.
        for (String perm : permissions) {
            if (context.checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestPermissions(int requestCode, Activity activity,
                                             PermissionCallback callback, boolean showSettings, String... permissions) {

        // When everything is already granted, the callback is not called, so callers must act on
        // the true result themselves.
        if (hasPermissions(activity.getApplicationContext(), permissions)) {
            return true;
        }

        // onSameThread has Dexter deliver the listener calls on the thread that calls check().
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new PermissionsListener(callback, requestCode, activity, showSettings))
                .withErrorListener(new ToastErrorListener(activity))
                .onSameThread()
                .check();

        // false means only that a request is pending, not that permission was denied.
        return false;
    }

    public interface PermissionCallback {
        void onGranted(int requestCode);
    }
}
