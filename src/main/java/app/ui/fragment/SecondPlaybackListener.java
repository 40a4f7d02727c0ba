package app.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
public class SecondPlaybackListener implements PlaybackCallback {
    public final CameraFilterFragment2 owner;

    public SecondPlaybackListener(CameraFilterFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        // Views may only be touched on the main thread, so all changes are posted with
        // runOnUiThread.
        CameraFilterFragment2.getHostActivity(owner).runOnUiThread(() -> {
            CameraFilterFragment2.getRecordButton(owner).setVisibility(View.GONE);
            CameraFilterFragment2.getImgPreview(owner).setVisibility(View.GONE);
            CameraFilterFragment2.getPlayIcon(owner).setImageResource(R.drawable.ic_video_pause);
            CameraFilterFragment2.stopPlaybackOf(owner);
            CameraFilterFragment2.setRecordStartTime(owner, 0);
            CameraFilterFragment2.getRecordText(owner).setText(TimeUtils.formatDuration(CameraFilterFragment2.getRecordStartTime(owner)));
            // This starts the one-second tick, with the label having just been reset to zero.
            CameraFilterFragment2.getMainHandler(owner).postDelayed(CameraFilterFragment2.getHideRunnable(owner), 1000);
            CameraFilterFragment2.applyKeepScreenOn(owner, true);
        });
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCompletion() {
        CameraFilterFragment2.getActivity(owner).runOnUiThread(() -> {
            CameraFilterFragment2.applyKeepScreenOn(owner, false);
            CameraFilterFragment2.setRecordingStarted(owner, false);
            // An exit request takes precedence: the file is scanned, media state is cleared and
            // the fragment in myLayout is used to leave. The method then returns before the UI
            // reset below.
            if (CameraFilterFragment2.isExitPending(owner)) {
                try {
                    CameraFilterFragment2.setExitPending(owner, false);
                    MediaUtils.scanMediaFiles(CameraFilterFragment2.getAppContext(owner), new String[]{CameraFilterFragment2.getVideoPath(owner)});
                    CameraFilterFragment2.clearMediaState(owner);
                    CameraFilterFragment2.refreshMediaPaths(owner);
                    Fragment current = CameraFilterFragment2.getFragmentHost(owner).e().a(R.id.myLayout);
                    CameraFilterFragment2.getFragmentManagerHost(owner).e().a(current.getClass().getName(), 1);
                } catch (Exception e) {
                    // Any failure during the exit shows an error toast, and the method still
                    // returns.
                    e.printStackTrace();
                    Toast.makeText(CameraFilterFragment2.getErrorContext(owner), CameraFilterFragment2.getResourceHost(owner).getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The pending tick is cancelled before the label is reset, so the timer cannot advance
            // afterwards.
            CameraFilterFragment2.getMainHandler(owner).removeCallbacks(CameraFilterFragment2.getHideRunnable(owner));
            CameraFilterFragment2.getRecordButton(owner).setVisibility(View.VISIBLE);
            CameraFilterFragment2.getPlayIcon(owner).setImageResource(R.drawable.ic_video_play);
            CameraFilterFragment2.refreshPlaybackUi(owner);
            CameraFilterFragment2.setRecordStartTime(owner, 0);
            CameraFilterFragment2.getRecordText(owner).setText(TimeUtils.formatDuration(CameraFilterFragment2.getRecordStartTime(owner)));
            // With a resume requested, the just-finished file is deleted and the path reverts to
            // the stored file name. Otherwise the file is scanned and previewed.
            if (!CameraFilterFragment2.isResumeRecording(owner)) {
                MediaUtils.scanMediaFiles(CameraFilterFragment2.getApplicationContext(owner), new String[]{CameraFilterFragment2.getVideoPath(owner)});
                final h options = new h()
                        .b()
                        .b(R.drawable.ic_gallery)
                        .a(s.a)
                        .b(false);
                // The thumbnail load and title update run 500 ms later, after clearMediaState
                // below has already run.
                new Handler().postDelayed(() -> {
                    b_2.a(CameraFilterFragment2.getImageContext(owner))
                            .load(CameraFilterFragment2.getVideoPath(owner))
                            .a(options)
                            .a(CameraFilterFragment2.getImgPreview(owner));
                    CameraFilterFragment2.setVideoTitle(owner, CameraFilterFragment2.getVideoPath(owner));
                    CameraFilterFragment2.getImgPreview(owner).setVisibility(View.VISIBLE);
                }, 500);
                CameraFilterFragment2.clearMediaState(owner);
            } else {
                // Cleared first, so the next completion is treated as a save.
                CameraFilterFragment2.setResumeRecording(owner, false);
                CameraFilterFragment2.getImgPreview(owner).setVisibility(View.VISIBLE);
                final File file = new File(CameraFilterFragment2.getVideoPath(owner));
                if (file.exists()) {
                    file.delete();
                    CameraFilterFragment2.setVideoPath(owner, CameraFilterFragment2.getVideoFileName(owner));
                }
            }
        });
    }
}
