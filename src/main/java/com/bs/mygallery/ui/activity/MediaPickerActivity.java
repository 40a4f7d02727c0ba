/*
 * Hosts the media picker: it reads the selection limit and media type from the launch intent into
 * static fields, shows a MediaPickerFragment in the mediaLayout container, and returns the chosen
 * FileItemMedia list to the caller as a result. Fragments share state through the static fields
 * selectedMedia, albums, mediaType, maxSelection and refreshHandler, which onCreate sets and
 * onDestroy clears. Every fragment goes on the back stack under its class name, so back presses
 * pop by that name. A banner ad is sized to the screen width and loaded into its own container.
 */
package com.bs.mygallery.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.gallery.R;
import app.gallery.picker.ui.CameraFragment;
import app.gallery.picker.ui.MediaPickerFragment;
import app.gallery.picker.ui.PreviewFragment;
import app.media.bean.AlbumItem;
import app.media.handler.MediaPickerHandler;
import app.util.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.bs.mygallery.bean.FileItemMedia;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择器，用于选择图像、视频
 */
public class MediaPickerActivity extends AppCompatActivity {

    /**
     * EXTRA_DATA names the Bundle extra; EXTRA_MEDIA_TYPE and KEY_EXTRA_MAX_FILE_SELECTED are keys
     * inside that Bundle, written by start and read by onCreate.
     */
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    public static final String EXTRA_DATA = "extra_data";

    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_BOTH = 2;

    public static final int REQUEST_CODE_MEDIA_PICKER = 17;

    public static final String KEY_BUNDLE_MEDIA_PICKER = "KEY_BUNDLE_MEDIA_PICKER";
    public static final String KEY_INTENT_RESULT_FROM_MEDIA = "KEY_INTENT_RESULT_FROM_MEDIA";
    public static final String KEY_EXTRA_MAX_FILE_SELECTED = "KEY_EXTRA_MAX_FILE_SELECTED";

    public static final int DEFAULT_MAX_FILE_SELECTED = 1;

    /**
     * Static, so the same list is visible to every fragment and survives a configuration change;
     * it is null before onCreate and after a final onDestroy.
     */
    public static ArrayList<FileItemMedia> selectedMedia; // 存储选择的文件
    public static List<AlbumItem> albums; // 专辑信息
    public static int mediaType; // 媒体种类
    /**
     * Replaced in onCreate whenever launch data is present; a key missing from that Bundle reads
     * as 0.
     */
    public static int maxSelection = DEFAULT_MAX_FILE_SELECTED; // 可选择的最大文件
    public static Handler refreshHandler;

    public FrameLayout adContainer;
    public AdView adView;

    /**
     * 刷新指定活动中已添加的媒体选择片段
     */
    public static void onHandlerMessage(MediaPickerActivity activity) {
        activity.refreshMediaFragments();
    }

    /**
     * Skips null and detached fragments and refreshes each attached MediaPickerFragment, whichever
     * fragment is on top.
     */
    private void refreshMediaFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) { // 取出所有的片段
            if (fragment != null && fragment.isAdded()) { // 首先片段要添加上去
                if (fragment instanceof MediaPickerFragment) { // 其次如果是媒体片段
                    ((MediaPickerFragment) fragment).refreshMedia(); // 则刷新此媒体片段
                }
            }
        }
    }

    /**
     * 按片段的类名回退到该片段之前的状态
     */
    private void popFragment(Fragment fragment) {
        // Matches the name used by addFragment and replaceFragment; the inclusive flag pops that
        // entry too, removing the given fragment's transaction.
        String backStateName = fragment.getClass().getName();
        getSupportFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void initViews() {
        adContainer = findViewById(R.id.admob_media);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_id));

        adContainer.addView(adView);
        loadBannerAd();
    }

    private AdSize getAdSize() {
        // 按屏幕宽度(dp)计算广告大小
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner: 1080 pixels at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (widthPixels/density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        // The size must be set before loadAd is called.
        AdSize adSize = getAdSize(); // 广告的大小
        adView.setAdSize(adSize); // 设置广告的大小
        adView.loadAd(adRequest);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Replaced on each onCreate, so a recreated activity gets a handler bound to the new
        // instance.
        refreshHandler = new MediaPickerHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4(API级别：19)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   // 设置有透明状态栏
        }
        setContentView(R.layout.activity_media_picker);
        initViews();

        // 读取启动参数
        Bundle dataBundle = getIntent().getBundleExtra(EXTRA_DATA);
        // Without launch data, maxSelection and mediaType keep whatever values the static fields
        // already hold.
        if (dataBundle != null) {
            maxSelection = dataBundle.getInt(KEY_EXTRA_MAX_FILE_SELECTED);
            mediaType = dataBundle.getInt(EXTRA_MEDIA_TYPE);
        }

        // Fresh lists on every launch, so no selection carries over between launches. A
        // recreation, such as after a rotation, keeps the lists that onDestroy left in place.
        if (savedInstanceState == null || selectedMedia == null) {
            selectedMedia = new ArrayList<>();
            albums = new ArrayList<>();
        }

        // This first fragment also goes on the back stack. Back on it calls finish instead of
        // popping, so the container is never emptied. A recreation keeps its restored fragments.
        if (savedInstanceState == null) {
            replaceFragment(new MediaPickerFragment());
        }
        initHandler();
    }

    @Override
    public void onBackPressed() {
        try {
            // Any other fragment at the top, or none, leaves the press ignored; an exception from
            // the lookup or the pop ends the activity instead.
            Fragment topMostFragment = getSupportFragmentManager().findFragmentById(R.id.mediaLayout);
            if (topMostFragment instanceof MediaPickerFragment) { // 位于栈顶的片段为媒体选择片段
                finish(); // 退出Activity
            } else if (topMostFragment instanceof PreviewFragment) {
                popFragment(topMostFragment);
            } else if (topMostFragment instanceof CameraFragment) {
                popFragment(topMostFragment);
            }
        }catch (Exception ex) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super so the static fields keep nothing from this activity after it is
        // destroyed; the lists stay for the activity that a configuration change recreates.
        if (!isChangingConfigurations()) {
            selectedMedia = null;
            albums = null;
        }
        // Cleared on every destroy, including configuration changes; onCreate makes a new one
        // through initHandler.
        refreshHandler = null;
        super.onDestroy();
    }

    /**
     * 添加片段到活动中的方法
     * @param fragment 要添加的片段
     */
    public void addFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Adds on top of the current fragment instead of replacing it, so the one below stays in
        // the container.
        fragmentTransaction.add(R.id.mediaLayout, fragment);
        fragmentTransaction.addToBackStack(backStateName);
        fragmentTransaction.commit();
    }

    /**
     * 替换现有片段到活动中的方法
     * @param fragment 要替换的片段
     */
    public void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mediaLayout, fragment);
        fragmentTransaction.addToBackStack(backStateName);
        fragmentTransaction.commit();
    }

    /**
     * With nothing selected it shows a toast and stays open; otherwise it nests the list in a
     * Bundle under KEY_BUNDLE_MEDIA_PICKER, puts that Bundle in the result intent under
     * KEY_INTENT_RESULT_FROM_MEDIA and finishes with RESULT_OK.
     */
    public void finishSelection() {
        // Requires onCreate to have run and onDestroy not yet, otherwise selectedMedia is null.
        if (selectedMedia.size() == 0) { // 媒体没有选择
            AppUtils.showToast(this, R.string.no_file_selected, this, Toast.LENGTH_SHORT);
        } else {
            // 将媒体选择器选择的信息返回到活动
            Intent intent = new Intent();
            Bundle returnedBundle = new Bundle();
            returnedBundle.putParcelableArrayList(KEY_BUNDLE_MEDIA_PICKER, selectedMedia);
            intent.putExtra(KEY_INTENT_RESULT_FROM_MEDIA, returnedBundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Packs both values into one Bundle under EXTRA_DATA; the result comes back to the caller's
     * onActivityResult with the given requestCode.
     */
    public static void start(Activity activity, int maxFileSelected, int mediaType, int requestCode) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        Bundle data = new Bundle();
        data.putInt(KEY_EXTRA_MAX_FILE_SELECTED, maxFileSelected);
        data.putInt(EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivityForResult(intent, requestCode);
    }
}
