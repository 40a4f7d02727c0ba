package app.ui.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.media.AppLog;
import app.render.FilterFactory;
import app.render.filter.GlSourceConfig;
import app.render.filter.PassthroughFilter;
import app.render.recorder.VideoRecorder;
import app.storage.StoragePaths;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

/**
 * Builds the filter pipeline for the recorded camera video and starts it.
 */
public class VideoPreparerThread extends Thread {
    public final CameraFilterFragment2 owner;

    public VideoPreparerThread(CameraFilterFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The pipeline uses the glitch entry at the current index, cast to GlSourceConfig, over
        // the fixed recordCamera2.mp4 source; an index outside the list throws here.
        CameraFilterFragment2.setPipeline(owner, FilterFactory.createBuilder(CameraFilterFragment2.getPlayerContext(owner))
                .setCacheEnabled(true)
                .createGroupBuilder((GlSourceConfig) CameraFilterFragment2.getGlitchList(owner).get(CameraFilterFragment2.getGlitchIndex(owner)))
                .addSource(StoragePaths.MEDIA_BASE + "/GlitchVideoEffects/recordCamera2.mp4", true, false)
                .setOnPreparedListener(mediaPlayer -> {
                    CameraFilterFragment2.setProcessing(owner, false);
                    AppLog.log("VideoFilterActivity", "onPrepared");
                })
                .setOnCompletionListener(mediaPlayer -> AppLog.log("VideoFilterActivity", "onCompletion"))
                .setOnErrorListener((mediaPlayer, i, i2) -> {
                    // On error, processing is set back to true. If the player never became ready,
                    // a toast is shown and the fragment in myLayout is used to leave.
                    CameraFilterFragment2.setProcessing(owner, true);
                    if (!CameraFilterFragment2.getVideoPlayer(owner).isReady()) {
                        Toast.makeText(CameraFilterFragment2.getToastContext(owner), CameraFilterFragment2.getResourceProvider(owner).getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        try {
                            Fragment current = CameraFilterFragment2.getPrimaryFragmentHost(owner).e().a(R.id.myLayout);
                            CameraFilterFragment2.getBackStackHost(owner).e().a(current.getClass().getName(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                })
                .setSurface(CameraFilterFragment2.getSurfaceView(owner)));
        // If several filters are VideoRecorders, the last one is kept; if none is, the recorder
        // field is left as it was.
        for (PassthroughFilter filter : CameraFilterFragment2.getPipeline(owner).getFilters()) {
            if (filter instanceof VideoRecorder) {
                CameraFilterFragment2.setVideoRecorder(owner, (VideoRecorder) filter);
            }
        }
        // The pipeline is started only after the recorder lookup.
        CameraFilterFragment2.startPipeline(owner);
    }
}
