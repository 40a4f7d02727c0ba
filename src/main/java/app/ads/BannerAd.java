/*
 * Wraps an adaptive AdMob banner that is added hidden to a caller's FrameLayout and shown only
 * after a load succeeds. Chained setters set the ad unit, the listener and the disabled flag.
 * load() then sizes the banner to the current screen width, attaches a BannerAdListener and sends
 * a request. That listener reads adView and listener back from this object, so both must stay set
 * while a request is pending.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {
    public AdView adView;
    public Activity activity;
    public Listener listener;
    public boolean disabled = false;

    public BannerAd(Activity activity, FrameLayout container) {
        this.activity = activity;
        adView = new AdView(activity);
        if (!disabled) {
            container.addView(adView);
            adView.setVisibility(View.GONE);
        }
    }

    public static BannerAd create(Activity activity, FrameLayout container) {
        return new BannerAd(activity, container);
    }

    /**
     * Converts the display width from pixels to density-independent units, the unit the adaptive
     * size call expects. For example, 1080 px at density 2.75 gives 392.7, which the int cast
     * truncates to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public BannerAd setAdUnitId(String adUnitId) {
        adView.setAdUnitId(adUnitId);
        return this;
    }

    public BannerAd setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public BannerAd setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public void load() {
        if (disabled) return;
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.setAdListener(new BannerAdListener(BannerAd.this));
        adView.loadAd(adRequest);
    }


    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);
    }

}
