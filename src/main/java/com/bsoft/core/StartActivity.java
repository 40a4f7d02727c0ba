/*
 * Base start activity that requests one interstitial as soon as it is created. It reports the end
 * of that request to onAdLoadFinished, a hook subclasses override to continue.
 */
package com.bsoft.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.StartActivityAdListener;

/**
 * Start screen that requests an interstitial in onCreate. When the request ends, loaded or failed,
 * StartActivityAdListener calls onAdLoadFinished(), where a subclass continues.
 */
public class StartActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAd();
    }

    protected void loadAd() {
        // A new ad object on each call, so interstitialAd always refers to the latest request.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getAdUnitId());
        // Set before loadAd so that the listener receives the result of this request.
        interstitialAd.setAdListener(new StartActivityAdListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Unit id of the start interstitial; none unless a subclass returns one.
     */
    protected String getAdUnitId() {
        return null;
    }

    public void onAdLoadFinished() {
    }
}
