package app.ui.fragment;

import android.os.Handler;
import android.view.View;

import app.media.AppLog;
import app.media.MediaUtils;
import app.media.TimeUtils;
import app.render.recorder.PlaybackCallback;

import c.d.a.b_2;
import c.d.a.d.b.s;
import c.d.a.h.h;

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
        CameraFilterFragment.getFragmentActivity(editor).runOnUiThread(() -> {
            CameraFilterFragment.getRecordIcon(editor).setVisibility(View.GONE);
            CameraFilterFragment.getPreviewImage(editor).setVisibility(View.GONE);
            CameraFilterFragment.getFlipCameraButton(editor).setVisibility(View.GONE);
            CameraFilterFragment.getCameraButton(editor).setImageResource(R.drawable.ic_video_pause);
            CameraFilterFragment.hideControls(editor);
            // The timer restarts from zero and its first tick is posted one second later, so the
            // label shows a zero duration for that first second.
            CameraFilterFragment.setRecordStartTime(editor, 0);
            CameraFilterFragment.getRecordLabel(editor).setText(TimeUtils.formatDuration(CameraFilterFragment.getRecordStartTime(editor)));
            CameraFilterFragment.getHandler(editor).postDelayed(CameraFilterFragment.getPendingTask(editor), 1000);
            CameraFilterFragment.setKeepScreenOn(editor, true);
        });
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCompletion() {
        CameraFilterFragment.getContextActivity(editor).runOnUiThread(() -> {
            CameraFilterFragment.setKeepScreenOn(editor, false);
            CameraFilterFragment.setVideoStarted(editor, false);
            // The pending tick is cancelled before the label is reset below, so the timer cannot
            // advance again after recording ends.
            CameraFilterFragment.getHandler(editor).removeCallbacks(CameraFilterFragment.getPendingTask(editor));
            CameraFilterFragment.getRecordIcon(editor).setVisibility(View.VISIBLE);
            CameraFilterFragment.getFlipCameraButton(editor).setVisibility(View.VISIBLE);
            CameraFilterFragment.getCameraButton(editor).setImageResource(R.drawable.ic_video_play);
            CameraFilterFragment.showCaptureControlsOf(editor);
            CameraFilterFragment.setRecordStartTime(editor, 0);
            CameraFilterFragment.getRecordLabel(editor).setText(TimeUtils.formatDuration(CameraFilterFragment.getRecordStartTime(editor)));
            // A recording stopped on pause is discarded. Otherwise the file is scanned, its
            // thumbnail is shown and onVideoSaved runs.
            if (!CameraFilterFragment.isStoppedOnPause(editor)) {
                MediaUtils.scanMediaFiles(CameraFilterFragment.getActivity(editor), new String[]{CameraFilterFragment.getVideoPath(editor)});
                final h options = new h()
                        .b()
                        .b(R.drawable.ic_gallery)
                        .a(s.a)
                        .b(false);
                // The thumbnail load and name update run 500 ms later on a Handler bound to this
                // thread, so onVideoSaved runs before them.
                new Handler().postDelayed(() -> {
                    b_2.a(CameraFilterFragment.getHostActivity(editor))
                            .load(CameraFilterFragment.getVideoPath(editor))
                            .a(options)
                            .a(CameraFilterFragment.getPreviewImage(editor));
                    CameraFilterFragment.setVideoName(editor, CameraFilterFragment.getVideoPath(editor));
                    CameraFilterFragment.getPreviewImage(editor).setVisibility(View.VISIBLE);
                }, 500);
                CameraFilterFragment.onVideoSaved(editor);
            } else {
                AppLog.print("fiouagfagfiafgf===");
                // stopped on pause, so delete the video
                CameraFilterFragment.setStoppedOnPause(editor, false);
                CameraFilterFragment.getPreviewImage(editor).setVisibility(View.VISIBLE);
                final File file = new File(CameraFilterFragment.getVideoPath(editor));
                if (file.exists()) {
                    file.delete();
                    // The path falls back to the stored video name, which a successful save sets
                    // to that video's path.
                    CameraFilterFragment.setVideoPath(editor, CameraFilterFragment.getVideoName(editor));
                }
            }
        });
    }
}
