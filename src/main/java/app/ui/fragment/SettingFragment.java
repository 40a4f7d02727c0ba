/*
 * Shows a settings screen with a banner ad, a back button and three rows that send feedback, open
 * a cross-apps dialog and share the app. onViewCreated first runs initViews, which loads the ads
 * and looks up the views, then setClickListeners wires those views. The listeners need the views
 * found first. The interstitial loads up front with auto-show off and is shown only from the
 * more-apps row.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AppIntents;
import app.ads.InterstitialHelper;
import app.ads.BannerAd;
import app.permission.BaseFragment;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

public class SettingFragment extends BaseFragment {
    public ImageView btnHideSetting;
    public View feedbackLayout;
    public View moreAppLayout;
    public View shareAppLayout;
    public InterstitialHelper adManager =null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setClickListeners();
    }

    private void initViews(View view) {
        // The interstitial starts loading before the banner is created and before the views are
        // looked up.
        loadAd();
        FrameLayout adContainer = view.findViewById(R.id.admobBanner);
        BannerAd.create(activity, adContainer).setAdUnitId(activity.getString(R.string.banner_ad_id)).load();
        btnHideSetting = view.findViewById(R.id.imgHideSetting);
        feedbackLayout = view.findViewById(R.id.layoutFeedback);
        moreAppLayout = view.findViewById(R.id.layoutMoreApp);
        shareAppLayout = view.findViewById(R.id.layoutShareApp);
    }

    private void loadAd() {
        adManager =new InterstitialHelper(activity).setEnabled(true).setAdUnitId(getString(R.string.full_admob)).setAutoShow(false);
        adManager.load();
    }

    private void setClickListeners() {
        // The back arrow leaves through the activity's back handling.
        btnHideSetting.setOnClickListener(v -> activity.onBackPressed());

        // Passes the app's package name and a fixed feedback address to AppIntents.sendFeedback.
        feedbackLayout.setOnClickListener(v -> AppIntents.sendFeedback(activity,activity.getPackageName(),"feedback@app.example"));
        moreAppLayout.setOnClickListener(v -> {
            // After the cross-apps dialog opens, showAd shows the interstitial loaded in loadAd.
            AppIntents.showCrossAppsDialog(getChildFragmentManager());
            showAd();
        });
        // Shares the app using the app_name string resource as its name.
        shareAppLayout.setOnClickListener(v -> AppIntents.shareApp(activity, activity.getString(R.string.app_name)));
    }

    private void showAd() {
        // Does nothing if loadAd has not run.
        if(adManager!=null) {
            adManager.show();
        }
    }
}
