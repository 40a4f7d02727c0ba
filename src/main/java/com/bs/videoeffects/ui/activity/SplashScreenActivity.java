/*
 * Splash screen that moves on to MainActivity once the start interstitial is done with. loadState
 * makes sure MainActivity starts only once. The static accessors let SplashDelayCallback drive the
 * same state when the shown ad closes.
 */
package com.bs.videoeffects.ui.activity;

import android.content.Intent;

import app.ui.events.SplashDelayCallback;

import com.bsoft.core.StartActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

/**
 * Launcher: StartActivity loads the splash interstitial; a loaded ad is shown and the app goes on
 * when it closes, otherwise at once. Load state: 0 waiting, 3 done (no ad, or ad closed), 4 gone on.
 */
public class SplashScreenActivity extends StartActivity {
    public int loadState = 0;

    @Override
    protected String getAdUnitId() {
        return getString(R.string.full_admob);
    }

    @Override
    public void onAdLoadFinished() {
        // onAdLoadFinished runs for both loaded and failed requests, and isLoaded tells them
        // apart.
        if (interstitialAd.isLoaded()) {
            // Replaces StartActivity's load listener; SplashDelayCallback handles the rest once
            // the ad is shown.
            interstitialAd.setAdListener(new SplashDelayCallback(this));
            interstitialAd.show();
        } else {
            setLoadState(this, 3);
            checkLoadState(this);
        }
    }

    public static int getLoadState(SplashScreenActivity activity) {
        return activity.loadState;
    }

    public static void setLoadState(SplashScreenActivity activity, int state) {
        activity.loadState = state;
    }

    public static void checkLoadState(SplashScreenActivity activity) {
        if (activity.loadState == 3) {
            // Set to 4 before starting, so a second call cannot start MainActivity twice; any
            // state other than 3 does nothing.
            activity.loadState = 4;
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
