/*
 * Preloads one native ad so that an exit prompt can show it, and calls the ExitListener at once
 * when no ad is ready or the user has opted out. Construction starts the load unless the opt-out
 * preference is set. The loader callback stores each kept ad in nativeAd and in the shared
 * NativeAdRegistry. show() inflates the layout, binds the ad through populateNativeAdView and
 * wires the buttons: No discards the ad and requests another, and Yes discards it and exits.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class ExitDialog {

    public Context context;
    public String adUnitId;
    public AdLoader adLoader;
    public @LayoutRes
    int layoutId;
    public ExitListener listener;
    public UnifiedNativeAd nativeAd;
    public boolean adLoading = false;
    public boolean loadFailed = false;
    public boolean showNeverOption;

    public ExitDialog(Context context, String adUnitId, @LayoutRes int layoutId, ExitListener listener, boolean showNeverOption) {
        this.context = context;
        this.adUnitId = adUnitId;
        // A layout id of 0 falls back to the library's default exit layout. The Builder already
        // defaults to that layout, so this mainly covers direct constructor calls.
        if (layoutId == 0)
            this.layoutId = R.layout.lib_core_dialog_exit_app;
        else
            this.layoutId = layoutId;
        this.listener = listener;
        this.showNeverOption = showNeverOption;
        // When the user has opted out, no loader is built and adLoader stays null, which is why
        // the No button checks it before reloading.
        if (!isNeverShow()) {
            buildAd();
        }
    }

    private boolean isNeverShow() {
        return Prefs.getPreferences(context).getBoolean("never_show_exit_dialog", false);
    }

    public boolean show() {
        // Without a loaded ad, the dialog is skipped and the exit goes ahead at once. The return
        // value tells the caller whether a dialog is now on screen.
        if (isNeverShow() || nativeAd == null) {
            listener.onExit();
            return false;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = View.inflate(context, layoutId, null);
            builder.setView(view);
            // The dialog is not cancelable, so neither back nor an outside tap can close it; only
            // the two buttons end it.
            builder.setCancelable(false);
            UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
            populateNativeAdView(nativeAd, adView);
            AlertDialog dialog = builder.create();

            // Declining the exit destroys the shown ad and requests another through the same
            // loader, so a later show() can display the dialog again once that ad arrives.
            view.findViewById(R.id.btn_no).setOnClickListener(v -> {
                releaseNativeAd();
                dialog.dismiss();
                if (adLoader != null) {
                    adLoader.loadAd(new AdRequest.Builder().build());
                }
            });
            view.findViewById(R.id.btn_yes).setOnClickListener(v -> {
                releaseNativeAd();
                dialog.dismiss();
                listener.onExit();
            });
            if (showNeverOption) {
                CheckBox cbNeverShow = view.findViewById(R.id.cb_never_show);
                // Each toggle writes the preference at once, so unchecking the box before choosing
                // a button undoes the opt-out.
                cbNeverShow.setOnCheckedChangeListener((buttonView, isChecked) -> Prefs.getPreferences(context).edit().putBoolean("never_show_exit_dialog", isChecked).apply());
            } else {
                view.findViewById(R.id.cb_never_show).setVisibility(View.GONE);
            }

            dialog.show();

            return true;
        }
    }

    /**
     * Destroys the ad and clears the field, so show() treats it as absent until the loader
     * delivers another.
     */
    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView, fills it, and binds the ad last. The
     * layout must contain every id looked up here, because the casts and calls below expect
     * non-null views of the right types.
     */
    public static void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set image scale type.
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

        NativeAd.Image icon = ad.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Star rating and advertiser share one slot. When there is a rating, the advertiser view
        // is left untouched. Otherwise the advertiser name is shown, or its space stays blank but
        // reserved when the ad has neither.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (ad.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("761118FD5FED942571390A8CFB409576")
                .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                .addTestDevice("15708F0D300B92635D05A45249A33E17")
                .addTestDevice("76A9A2267670A19B0B186DC43EF7A910")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Video creatives start muted. The loaded-ad callback runs on each successful response,
     * including those started later by the No button.
     */
    private void buildAd() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) ad -> {
                    // A delivered ad is kept only when the loader reports that no request is still
                    // in progress, and each kept ad is also added to the shared registry.
                    if (!adLoader.isLoading()) {
                        adLoading = false;
                        nativeAd = ad;
                        NativeAdRegistry.getInstance().add(ad);
                    }
                })
                .withAdListener(new PromptCallback(this))
                .withNativeAdOptions(adOptions)
                .build();

        loadAd();
    }

    /**
     * Called once per dialog on the first failed load; show() then exits without the dialog.
     */
    public static void onLoadFailed(ExitDialog dialog) {
        dialog.adLoading = false;
    }

    /**
     * Collects the constructor arguments. The never-show checkbox is offered by default and the
     * layout defaults to the library's exit layout. build() starts the ad load at once, so call it
     * early enough for the ad to arrive before show().
     */
    public static class Builder {
        public Context context;
        public String adUnitId;
        public ExitListener listener;
        public boolean showNeverOption = true;
        public @LayoutRes
        int layoutId = R.layout.lib_core_dialog_exit_app;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setListener(ExitListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowNeverOption(boolean showNeverOption) {
            this.showNeverOption = showNeverOption;
            return this;
        }

        public Builder setLayoutId(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ExitDialog build() {
            return new ExitDialog(context, adUnitId, layoutId, listener, showNeverOption);
        }
    }

    public interface ExitListener {
        void onExit();
    }
}
