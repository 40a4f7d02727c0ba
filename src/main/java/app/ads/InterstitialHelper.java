/*
 * Holds one AdMob InterstitialAd and drives its loading and display. load() attaches an
 * InterstitialAdListener, which relays events to the optional Listener and reloads after each
 * close. show() displays a loaded ad, or else logs and starts a load so that a later call can
 * succeed. Both constructors create the InterstitialAd, but only the two-argument one sets an ad
 * unit id; the one-argument form needs setAdUnitId() before load().
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one InterstitialAd. The enabled flag gates both load() and show().
 */
public class InterstitialHelper {
    public InterstitialAd adRequester;

    public Context context;
    public boolean enabled = true;

    public Listener listener = null;


    public InterstitialHelper(Context context) {
        this.context = context;
        adRequester = new InterstitialAd(context);
    }

    public static InterstitialHelper create(Context context) {
        return new InterstitialHelper(context);
    }

    /**
     * When no ad is loaded, show() does not wait: it only triggers load(), and this method does
     * not display the ad when that load finishes.
     */
    public void show() {
        if (!enabled) return;
        if (adRequester.isLoaded()) {
            adRequester.show();
        } else {
            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
            load();
        }
    }

    public InterstitialHelper setTestMode(boolean testMode) {
        return this;
    }

    public InterstitialHelper setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public InterstitialHelper(Context context, String adUnitId) {
        this.context = context;
        adRequester = new InterstitialAd(context);
        adRequester.setAdUnitId(adUnitId);
    }

    public InterstitialHelper setAutoShow(boolean autoShow) {
        return this;
    }

    public InterstitialHelper setAdUnitId(String adUnitId) {
        adRequester.setAdUnitId(adUnitId);
        return this;
    }

    public void load() {
        if (!enabled) return;
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E");
        builder.addTestDevice("763FDD86ECB4C08618E736044A27EA7B");
        builder.addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12");
        builder.addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3");
        builder.addTestDevice("7F56C24A74D304D798BC4B26CBE48FA6");
        builder.addTestDevice("15708F0D300B92635D05A45249A33E17");
        builder.addTestDevice("E7C3E06787B388290A6C323EF2222F92");
        AdRequest adRequest = builder.build();
        // The new InterstitialAdListener reads this.listener each time an event fires, so
        // setListener() takes effect even for a request already in flight.
        adRequester.setAdListener(new InterstitialAdListener(InterstitialHelper.this));
        adRequester.loadAd(adRequest);
    }


    public interface Listener {
        void onAdFailedToLoad(int errorCode);

        void onAdClosed();

        void onAdShown();
    }
}
