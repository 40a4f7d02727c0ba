/*
 * Builds a fixed large-format AdMob banner, centred horizontally in a caller's FrameLayout and
 * kept hidden until an ad loads. Chained setters configure it. load() then sends a request and
 * installs a CenteredBannerAdListener, which reads adView and listener back from this object to
 * show the banner and forward callbacks.
 */
package app.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class CenteredBannerAd {
    public AdView adView = null;

    public Listener listener;
    public boolean disabled = false;

    public CenteredBannerAd(Context context, FrameLayout container) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.LARGE_BANNER);

        // A full-width layout with horizontal centre gravity puts the fixed-size banner in the
        // middle of the container, and the height follows the ad's own.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);

        if (!disabled) {
            container.addView(adView);
            adView.setVisibility(View.GONE);
        }
    }

    public static CenteredBannerAd create(Context context, FrameLayout container) {
        return new CenteredBannerAd(context, container);
    }

    public CenteredBannerAd setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public CenteredBannerAd setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public CenteredBannerAd setAdUnitId(String adUnitId) {
        adView.setAdUnitId(adUnitId);
        return this;
    }

    /**
     * Unlike BannerAd, the size is set once in the constructor, so a repeated load() only issues a
     * new request and replaces the AdMob listener.
     */
    public void load() {
        if (disabled) return;
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("761118FD5FED942571390A8CFB409576")
                .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                .addTestDevice("15708F0D300B92635D05A45249A33E17")
                .addTestDevice("76A9A2267670A19B0B186DC43EF7A910")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        adView.setAdListener(new CenteredBannerAdListener(CenteredBannerAd.this));
        adView.loadAd(adRequest);
    }

    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);
    }

}
