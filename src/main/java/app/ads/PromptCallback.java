package app.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Listener that passes a failure to its {@link ExitDialog} once.
 */
public class PromptCallback extends AdListener {

    public final ExitDialog dialog;

    public PromptCallback(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // loadFailed makes onLoadFailed run once per dialog, however often a failure is reported.
        if (!dialog.adLoader.isLoading())
            if (!dialog.loadFailed) {
                //handle the failure only once
                dialog.loadFailed = true;
                ExitDialog.onLoadFailed(dialog);
            }
    }
}
