// Stands in for the Google Mobile Ads SDK (not served): a full-screen ad; every load answers "no fill",
// so it is never loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(adListener);
    }

    /**
     * Always false here, so show() has nothing to show; in the SDK it turns true once a load
     * succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
