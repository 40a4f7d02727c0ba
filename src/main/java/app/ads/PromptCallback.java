package app.ads;

import c.g.b.b.b.b_2;

/**
 * Listener that passes a failure to its {@link ExitDialog} once.
 */
public class PromptCallback extends b_2 {

    public final ExitDialog dialog;

    public PromptCallback(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(int errorCode) {
        // loadFailed makes onLoadFailed run once per dialog, however often a failure is reported.
        if (!dialog.ad.b())
            if (!dialog.loadFailed) {
                //handle the failure only once
                dialog.loadFailed = true;
                ExitDialog.onLoadFailed(dialog);
            }
    }
}
