/*
 * Plays one saved video, chosen by path and name arguments, in an autoplay player that reports
 * back to this fragment. onCreate reads the path, the name and the ads flag. onViewCreated loads
 * an interstitial, configures the player and wires the back and home buttons. Completion releases
 * the player, shows the ad if the flag is set and leaves, while an error shows a toast and leaves.
 * onPause stores the position, and onResume seeks back to it 500 ms later.
 */
package app.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.InterstitialHelper;
import app.permission.BaseFragment;
import app.util.AppUtils;

import com.halilibo.bettervideoplayer.BetterVideoCallback;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

/**
 * Playback fragment for a saved video, showing an interstitial ad when playback completes if showAds.
 */
public class VideoDisplayFragment extends BaseFragment implements BetterVideoCallback {
    public static final String PATH_FILE_KEY = "path_file";
    public static final String FILE_NAME_KEY = "file_name";
    /**
     * Key for the flag that decides whether the interstitial is shown on completion.
     */
    public static final String SHOW_ADS_KEY = "SHOW_ADS";
    public BetterVideoPlayer videoPlayer;
    public ImageView hideButton;
    public ImageView homeButton;
    public TextView nameView;
    public String filePath = "";
    public String fileName = "";
    /**
     * Defaults to false when the fragment has no arguments.
     */
    public boolean showAds = false;
    public InterstitialHelper interstitialAd = null;
    /**
     * Saved in onPause. It starts at 0, so a resume before any pause seeks to the start.
     */
    public int playbackPosition = 0;

    /**
     * All three values go into the arguments bundle and are read back in onCreate.
     */
    public static VideoDisplayFragment newInstance(String filePath, String fileName, boolean showAds) {
        final VideoDisplayFragment fragment = new VideoDisplayFragment();
        final Bundle args = new Bundle();
        args.putString(PATH_FILE_KEY, filePath);
        args.putString(FILE_NAME_KEY, fileName);
        args.putBoolean(SHOW_ADS_KEY, showAds);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadAd() {
        interstitialAd = new InterstitialHelper(activity)
                .setEnabled(true)
                .setAdUnitId(getString(R.string.full_admob))
                .setAutoShow(false);
        interstitialAd.load();
    }

    private void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            filePath = getArguments().getString(PATH_FILE_KEY);
            fileName = getArguments().getString(FILE_NAME_KEY);
            showAds = getArguments().getBoolean(SHOW_ADS_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The ad loads whether or not showAds is set. Only showing it depends on the flag.
        loadAd();
        hideButton = view.findViewById(R.id.imgHideDisplayVideo);
        homeButton = view.findViewById(R.id.imgHomeDisplayVideo);
        nameView = view.findViewById(R.id.tvNameDisplayVideo);
        videoPlayer = view.findViewById(R.id.betterVideo);
        videoPlayer.setAutoPlay(true);
        videoPlayer.setSource(filePath);
        // Registering this fragment as the callback routes completion and error events to the
        // methods below.
        videoPlayer.setCallback(this);
        nameView.setText(fileName);
        hideButton.setOnClickListener(v -> activity.onBackPressed());
        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException.
        homeButton.setOnClickListener(v -> ((MainActivity) activity).showFragment(new HomeFragment()));
    }

    @Override
    public void onBuffering(int milliSeconds) {

    }

    @Override
    public void onProgress(int progress, BetterVideoPlayer player) {

    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean stoppedBuffering) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    /**
     * The player is released before the interstitial (if showAds) is shown and the fragment is left.
     */
    @Override
    public void onCompletion(BetterVideoPlayer player) {
        // The player is released before leaving. onDestroy may then call release on it again.
        videoPlayer.release();
        if (showAds) showAd();
        activity.onBackPressed();
    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {

    }

    @Override
    public void onStopped(BetterVideoPlayer player) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {
        // Any playback error shows the video error toast and leaves, with no retry.
        AppUtils.showToast(activity, R.string.video_error, activity, 0);
        activity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The null check covers onDestroy running before onViewCreated has assigned the player.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer !=null){
            // The seek is posted 500 ms later on a Handler bound to this thread. videoPlayer is
            // read when the task runs.
            new Handler().postDelayed(() -> videoPlayer.seekTo(playbackPosition), 500);
        }
    }

    @Override
    public void onPause() {
        if (videoPlayer != null) {
            // The position is stored before pausing, so onResume seeks back to where playback
            // stopped.
            playbackPosition = videoPlayer.getCurrentPosition();
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        }
        // super.onPause runs last, after the position has been saved.
        super.onPause();
    }
}
