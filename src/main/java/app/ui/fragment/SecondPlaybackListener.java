/*
 * Receives recorder lifecycle callbacks for CameraFilterFragment2 and makes every view change
 * inside runOnUiThread. onStart hides the record and preview controls, shows the pause icon,
 * resets the elapsed time to zero and schedules the timer ticker one second later. onCompletion
 * clears the recording flag, then takes one of three paths: leave the screen when an exit was
 * requested, delete a recording stopped by pause, or scan and preview the new file. onStop does
 * nothing.
 */
package app.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.MediaUtils;
import app.media.TimeUtils;
import app.render.recorder.PlaybackCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.File;

/**
 * Recording callbacks that update the capture UI on start and completion.
 */
public class SecondPlaybackListener implements PlaybackCallback {
    public final CameraFilterFragment2 owner;

    public SecondPlaybackListener(CameraFilterFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.activity.runOnUiThread(() -> {
            owner.btn_record.setVisibility(View.GONE);
            owner.img_preview.setVisibility(View.GONE);
            owner.img_camera.setImageResource(R.drawable.ic_video_pause);
            // showRecordingUi runs only after the record button and preview are hidden and the
            // pause icon is set.
            owner.showRecordingUi();
            // The timer restarts from zero on every start, and the label shows the formatted zero
            // at once.
            owner.elapsedTime = 0;
            owner.txt_record_video.setText(TimeUtils.formatDuration(owner.elapsedTime));
            // The first tick comes 1000 ms later. The ticker then re-posts itself every second
            // until onCompletion removes it.
            owner.mHandler.postDelayed(owner.timerTicker, 1000);
            // The screen stays on for the whole recording and is released first thing in
            // onCompletion.
            owner.keepScreenOn(true);
        });
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCompletion() {
        owner.activity.runOnUiThread(() -> {
            owner.keepScreenOn(false);
            // isRecording is cleared before branching, so every completion path sees it as false.
            owner.isRecording = false;
            // An exit request takes precedence: the file is scanned, dialog closed, ad shown and
            // the fragment in myLayout is used to leave. The method then returns before the UI
            // reset below.
            if (owner.isOpenExit) {
                try {
                    owner.isOpenExit = false;
                    MediaUtils.scanMediaFiles(owner.activity, new String[]{owner.pathVideo});
                    owner.dismissProgress();
                    owner.showInterstitialAd();
                    Fragment current = owner.activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                    // If no fragment sits in myLayout, getClass throws. The catch turns that into
                    // a printed trace and an error toast.
                    owner.activity.getSupportFragmentManager().popBackStack(current.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(owner.activity, owner.activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                // Returning here skips the ticker removal and the UI reset below.
                return;
            }
            // Removing the ticker stops the one-second re-posting chain started in onStart.
            owner.mHandler.removeCallbacks(owner.timerTicker);
            owner.btn_record.setVisibility(View.VISIBLE);
            owner.img_camera.setImageResource(R.drawable.ic_video_play);
            owner.hideRecordingUi();
            // The elapsed time returns to zero, so the label reads the formatted zero until the
            // next start.
            owner.elapsedTime = 0;
            owner.txt_record_video.setText(TimeUtils.formatDuration(owner.elapsedTime));
            // A recording stopped by onPause is deleted and the path reverts to the last saved
            // video. Otherwise the file is scanned and previewed.
            if (!owner.isStoppedByPause) {
                // The new file is scanned right away, before the delayed preview load.
                MediaUtils.scanMediaFiles(owner.activity, new String[]{owner.pathVideo});
                final RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_gallery)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false);
                // The thumbnail load and path update run 500 ms later, after dismissProgress
                // below has already run.
                new Handler().postDelayed(() -> {
                    Glide.with(owner.activity)
                            .load(owner.pathVideo)
                            .apply(options)
                            .into(owner.img_preview);
                    // lastVideoPath changes only when the delayed task runs, so it is the fallback
                    // path used by a later pause-stopped recording.
                    owner.lastVideoPath = owner.pathVideo;
                    owner.img_preview.setVisibility(View.VISIBLE);
                }, 500);
                owner.dismissProgress();
            } else {
                owner.isStoppedByPause = false;
                owner.img_preview.setVisibility(View.VISIBLE);
                final File file = new File(owner.pathVideo);
                if (file.exists()) {
                    // The result of delete is not checked. The path reverts only when the file
                    // existed.
                    file.delete();
                    owner.pathVideo = owner.lastVideoPath;
                }
            }
        });
    }
}
