/*
 * Turns AdMob interstitial events into InterstitialHelper.Listener callbacks and keeps an ad
 * queued. After each close it requests the next interstitial on the same InterstitialAd, so a
 * later show() can find one loaded.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAdListener extends AdListener {

    public final InterstitialHelper interstitialAd;

    public InterstitialAdListener(InterstitialHelper interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Failures are only reported and no retry is scheduled here, so the next request comes
        // from load() or show().
        if (interstitialAd.listener != null)
            interstitialAd.listener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdOpened() {
        // Listeners receive onAdShown() when the loaded ad opens on screen.
        if (interstitialAd.listener != null)
            interstitialAd.listener.onAdShown();
    }

    @Override
    public void onAdClosed() {
        if (interstitialAd.listener != null)
            interstitialAd.listener.onAdClosed();

        // Load the next interstitial once the current one is closed.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E");
        builder.addTestDevice("763FDD86ECB4C08618E736044A27EA7B");
        builder.addTestDevice("7F56C24A74D304D798BC4B26CBE48FA6");
        builder.addTestDevice("761118FD5FED942571390A8CFB409576");
        builder.addTestDevice("15708F0D300B92635D05A45249A33E17");
        builder.addTestDevice("E7C3E06787B388290A6C323EF2222F92");
        AdRequest adRequest = builder.build();
        // This reload goes around InterstitialHelper.load(), so it skips the enabled check and
        // keeps the listener already attached to adRequester.
        interstitialAd.adRequester.loadAd(adRequest);
    }
}
