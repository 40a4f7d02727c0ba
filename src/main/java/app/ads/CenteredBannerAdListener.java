/*
 * Forwards AdMob banner callbacks to a CenteredBannerAd's optional Listener and makes the banner
 * visible on success. On failure it only forwards the error code and leaves the view's visibility
 * as it was.
 */
package app.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class CenteredBannerAdListener extends AdListener {

    public final CenteredBannerAd banner;

    public CenteredBannerAdListener(CenteredBannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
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
