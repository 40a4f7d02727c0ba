package app.ui.events;

import c.g.b.b.b.b_2;

import com.bs.videoeffects.ui.activity.SplashScreenActivity;

public class SplashDelayCallback extends b_2 {

    public final SplashScreenActivity activity;

    public SplashDelayCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int status) {
        // Only moves the load state forward to 3. A state already at 3 or above is left alone, and
        // checkLoadState is not run again.
        if (SplashScreenActivity.getLoadState(activity) < 3) {
            SplashScreenActivity.setLoadState(activity, 3);
            SplashScreenActivity.checkLoadState(activity);
        }
    }
}
