/*
 * Reports any Dexter request error as a short generic toast; the DexterError itself is neither
 * shown nor logged.
 */
package app.permission;

import android.app.Activity;
import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public final class ToastErrorListener implements PermissionRequestErrorListener {

    public final Activity activity;

    public ToastErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(DexterError error) {
        // Uses the activity's application context, so activity must be non-null when the error
        // arrives.
        Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
    }
}
