/*
 * Builds the home screen: four image buttons lead to the camera filter screen, the image picker,
 * settings or the studio, and a native ad card is filled from the first ad held in
 * NativeAdRegistry. onViewCreated calls initViews and then setClickListeners, so the interstitial
 * is built and loading and the button fields are found before any click can arrive. After opening
 * settings, studio or the picker, the loaded interstitial is shown; opening the camera shows none.
 * The request ids and the two file-type checks are not read by any method in this class.
 */
package app.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.InterstitialHelper;
import app.ads.NativeAdRegistry;
import app.permission.BaseFragment;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.bs.mygallery.ui.activity.MediaPickerActivity;
import com.bs.videoeffects.ui.activity.MainActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


    public static final int REQUEST_ID_ADS = 746;
    public static final int REQUEST_ID_STUDIO = 473;
    public static final int REQUEST_ID_GALLERY = 842;

    /**
     * Found in initViews; they stay null until onViewCreated runs, which is why setClickListeners
     * must follow initViews.
     */
    public ImageView settingView;
    public ImageView studioView;
    public ImageView galleryView;
    public ImageView cameraView;

    /**
     * Null until loadAd runs in initViews; showAd checks for that.
     */
    public InterstitialHelper interstitialAd = null;

    /**
     * Fills the layout's native ad card from the first ad in NativeAdRegistry. With an empty
     * registry it returns before touching any view, so ad_view_home keeps the visibility set in
     * the layout. Otherwise the card is made visible, each asset view is registered and filled,
     * and only then is the ad attached.
     */
    private void populateAdView(View root) {
        UnifiedNativeAd nativeAd;
        if (NativeAdRegistry.getInstance().getNativeAds().isEmpty()) {
            return;
        } else {
            nativeAd = NativeAdRegistry.getInstance().get(0);
        }
        UnifiedNativeAdView adView = root.findViewById(R.id.ad_view_home);
        adView.setVisibility(View.VISIBLE);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // CENTER_CROP fills the media frame and crops any overflow instead of letting the image
        // leave borders.
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon makes the view INVISIBLE rather than GONE, so the icon keeps its space in
        // the card.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // With getStarRating() non-null only the star rating shows. Otherwise the advertiser text takes its
        // place, and with getAdvertiser() also null that view is INVISIBLE so the row keeps its height.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }


        // Attached last, after every asset view is registered and filled, so the SDK can see all
        // of them.
        adView.setNativeAd(nativeAd);

    }

    private void initViews(View root) {
        // loadAd runs here, before setClickListeners in onViewCreated. interstitialAd is
        // therefore already set when any click reaches showAd.
        loadAd();
        populateAdView(root);
        settingView = root.findViewById(R.id.imgSettingHome);
        studioView = root.findViewById(R.id.imgStudioHome);
        galleryView = root.findViewById(R.id.imgGalleryHome);
        cameraView = root.findViewById(R.id.imgCameraHome);
    }

    /**
     * Builds the interstitial with its unit id taken from a string resource, then asks it to load;
     * showing is left to showAd.
     */
    private void loadAd() {
        // Auto-show is turned off. The only later call on this object in this class is show in
        // showAd.
        interstitialAd = new InterstitialHelper(activity).setEnabled(true)
                .setAdUnitId(getString(R.string.full_admob))
                .setAutoShow(false);

        interstitialAd.load();
    }

    /**
     * The cast needs MainActivity as the host; any other activity would throw ClassCastException
     * here.
     */
    private void openCamera() {
        ((MainActivity) activity).replaceFragment(new CameraFilterFragment());
    }

    /**
     * The picker is started first and the interstitial is shown afterward.
     */
    private void openMediaPicker() {
        MediaPickerActivity.start(activity, 1, MediaPickerActivity.MEDIA_TYPE_IMAGE,
                MediaPickerActivity.REQUEST_CODE_MEDIA_PICKER);
        showAd();
    }

    private void setClickListeners() {
        settingView.setOnClickListener(this);
        studioView.setOnClickListener(this);
        galleryView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    /**
     * Does nothing until loadAd has created interstitialAd. It is called after opening the
     * picker, settings or studio; the camera path never calls it.
     */
    private void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by view id; clicks from any other view fall through to default and
        // are ignored.
        switch (v.getId()) {
            case R.id.imgCameraHome:
                openCamera();
                break;
            case R.id.imgGalleryHome:
                openMediaPicker();
                break;
            case R.id.imgSettingHome:
                ((MainActivity) activity).replaceFragment(new SettingFragment());
                showAd();
                break;
            case R.id.imgStudioHome:
                ((MainActivity) activity).replaceFragment(new StudioFragment());
                showAd();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Lowercases the whole path and tests only its raw suffix; no dot is required, so a name that
     * ends in "jpg" without a dot also matches. A null path throws NullPointerException.
     */
    private boolean isImageFile(String path) {
        return path.toLowerCase().endsWith("jpeg") ||
                path.toLowerCase().endsWith("jpg") ||
                path.toLowerCase().endsWith("png") ||
                path.toLowerCase().endsWith("gif") ||
                path.toLowerCase().endsWith("bmp") ||
                path.toLowerCase().endsWith("webp");
    }

    /**
     * Matches the same way as isImageFile: lowercase and raw suffix with no dot check, so any path
     * ending in "ts" counts, and null throws.
     */
    private boolean isVideoFile(String path) {
        return path.toLowerCase().endsWith("mpeg") ||
                path.toLowerCase().endsWith("mpg") ||
                path.toLowerCase().endsWith("mp4") ||
                path.toLowerCase().endsWith("m4v") ||
                path.toLowerCase().endsWith("mov") ||
                path.toLowerCase().endsWith("3gp") ||
                path.toLowerCase().endsWith("3gpp") ||
                path.toLowerCase().endsWith("3g2") ||
                path.toLowerCase().endsWith("3gpp2") ||
                path.toLowerCase().endsWith("mkv") ||
                path.toLowerCase().endsWith("webm") ||
                path.toLowerCase().endsWith("ts") ||
                path.toLowerCase().endsWith("avi");
    }

}
