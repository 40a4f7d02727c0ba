package app.ui.fragment;

import android.os.Handler;
import android.view.View;

import app.media.AppLog;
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
public class PlaybackListener implements PlaybackCallback {
    public final CameraFilterFragment editor;

    public PlaybackListener(CameraFilterFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onStart() {
        // Views may only be touched on the main thread, so all changes are posted with
        // runOnUiThread, which runs at once when already there.
        editor.activity.runOnUiThread(() -> {
            editor.recordIcon.setVisibility(View.GONE);
            editor.previewImage.setVisibility(View.GONE);
            editor.flipCameraButton.setVisibility(View.GONE);
            editor.cameraButton.setImageResource(R.drawable.ic_video_pause);
            editor.hideCaptureControls();
            // The timer restarts from zero and its first tick is posted one second later, so the
            // label shows a zero duration for that first second.
            editor.recordElapsedTime = 0;
            editor.recordLabel.setText(TimeUtils.formatDuration(editor.recordElapsedTime));
            editor.handler.postDelayed(editor.recordTimerTask, 1000);
            editor.setKeepScreenOn(true);
        });
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCompletion() {
        editor.activity.runOnUiThread(() -> {
            editor.setKeepScreenOn(false);
            editor.videoStarted = false;
            // The pending tick is cancelled before the label is reset below, so the timer cannot
            // advance again after recording ends.
            editor.handler.removeCallbacks(editor.recordTimerTask);
            editor.recordIcon.setVisibility(View.VISIBLE);
            editor.flipCameraButton.setVisibility(View.VISIBLE);
            editor.cameraButton.setImageResource(R.drawable.ic_video_play);
            editor.showCaptureControls();
            editor.recordElapsedTime = 0;
            editor.recordLabel.setText(TimeUtils.formatDuration(editor.recordElapsedTime));
            // A recording stopped on pause is discarded. Otherwise the file is scanned, its
            // thumbnail is shown and the progress dialog is dismissed.
            if (!editor.stoppedOnPause) {
                MediaUtils.scanMediaFiles(editor.activity, new String[]{editor.videoPath});
                final RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_gallery)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false);
                // The thumbnail load and path update run 500 ms later on a Handler bound to this
                // thread, so the dialog is dismissed before them.
                new Handler().postDelayed(() -> {
                    Glide.with(editor.activity)
                            .load(editor.videoPath)
                            .apply(options)
                            .into(editor.previewImage);
                    editor.lastSavedVideoPath = editor.videoPath;
                    editor.previewImage.setVisibility(View.VISIBLE);
                }, 500);
                editor.dismissProgress();
            } else {
                AppLog.print("fiouagfagfiafgf===");
                // stopped on pause, so delete the video
                editor.stoppedOnPause = false;
                editor.previewImage.setVisibility(View.VISIBLE);
                final File file = new File(editor.videoPath);
                if (file.exists()) {
                    file.delete();
                    // The path falls back to the last saved video.
                    editor.videoPath = editor.lastSavedVideoPath;
                }
            }
        });
    }
}
