/*
 * Dialog button handler that calls AppIntents.openAppSettings with the stored activity and
 * resource id, whichever button was pressed.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;

public final class StoreClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int resId;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppIntents.openAppSettings(this.activity, this.resId);
    }

    public StoreClickListener(Activity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }
}
