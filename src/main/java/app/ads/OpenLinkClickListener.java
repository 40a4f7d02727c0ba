/*
 * Click handler that opens the given link through AppIntents.openStore with the stored activity,
 * then cancels the given dialog.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class OpenLinkClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String url;
    private final Dialog dialog;

    @Override
    public final void onClick(View it) {
        AppIntents.openStore(this.activity, this.url);
        this.dialog.cancel();
    }

    public OpenLinkClickListener(Activity activity, String url, Dialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }
}
