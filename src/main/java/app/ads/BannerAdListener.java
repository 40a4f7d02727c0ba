/*
 * Relays AdMob banner events to a BannerAd's optional Listener and switches the banner's
 * visibility: it is shown on a successful load and hidden again on failure, so a failed reload
 * removes an ad that was on screen.
 */
package app.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class BannerAdListener extends AdListener {

    public final BannerAd banner;

    public BannerAdListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        banner.adView.setVisibility(View.GONE);
        if (banner.listener != null)
            banner.listener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        banner.adView.setVisibility(View.VISIBLE);
        if (banner.listener != null)
            banner.listener.onAdLoaded();
    }
}
