/*
 * Reports the end of an ad load to StartActivity whether it succeeded or failed, so the activity
 * continues either way.
 */
package app.ads;

import com.bsoft.core.StartActivity;
import com.google.android.gms.ads.AdListener;

public class StartActivityAdListener extends AdListener {

    public final StartActivity activity;

    public StartActivityAdListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.onAdLoadFinished();
    }

    @Override
    public void onAdLoaded() {
        activity.onAdLoadFinished();
    }
}
