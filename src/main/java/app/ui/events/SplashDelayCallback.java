package app.ui.events;

import com.google.android.gms.ads.AdListener;

import com.bs.videoeffects.ui.activity.SplashScreenActivity;

public class SplashDelayCallback extends AdListener {

    public final SplashScreenActivity activity;

    public SplashDelayCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int status) {
        // Only moves the load state forward to 3. A state already at 3 or above is left alone, and
        // checkLoadState is not run again.
        if (SplashScreenActivity.getLoadState(activity) < 3) {
            SplashScreenActivity.setLoadState(activity, 3);
            SplashScreenActivity.checkLoadState(activity);
        }
    }

    /**
     * A closed splash ad ends the splash the same way a failed load does.
     */
    @Override
    public void onAdClosed() {
        onAdFailedToLoad(0);
    }
}
