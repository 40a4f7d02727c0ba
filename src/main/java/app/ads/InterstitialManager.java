/*
 * Keeps one process-wide InterstitialHelper in a static field so any screen can show the same
 * preloaded interstitial. Either init method creates and loads it only on the first call. Later
 * calls, including their listener, are ignored until releaseAd() drops the instance.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;

public class InterstitialManager {

    @SuppressLint("StaticFieldLeak")
    public static InterstitialHelper interstitial;

    public static synchronized void initAd(Context context, String adUnitId) {
        if (interstitial == null) {
            interstitial = new InterstitialHelper(context, adUnitId);
            interstitial.load();
        }
    }

    public static void showAd() {
        if (interstitial != null) {
            interstitial.show();
        }
    }

    public static synchronized void initAdWithListener(Context context, String adUnitId, InterstitialHelper.Listener listener) {
        if (interstitial == null) {
            interstitial = new InterstitialHelper(context, adUnitId);
            interstitial.setListener(listener);
            interstitial.load();
        }
    }

    public static void releaseAd() {
        if (interstitial != null) {
            interstitial = null;
        }
    }
}
