package app.ui.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.AppLog;
import app.render.FilterFactory;
import app.video.engine.render.PassthroughFilter;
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
        // The pipeline plays the picked video (sourceUri) in a loop through the filter entry at the
        // current index; recordCamera2.mp4 is only the default record output path.
        owner.pipeline = FilterFactory.createBuilder(owner.sourceUri.toString())
                .setLooping(true)
                .createGroupBuilder(owner.filters.get(owner.filterIndex))
                .addSource(StoragePaths.getMediaBase() + "/GlitchVideoEffects/recordCamera2.mp4", true, false)
                .setOnPreparedListener(mediaPlayer -> {
                    owner.isLoading = false;
                    AppLog.log("VideoFilterActivity", "onPrepared");
                })
                .setOnCompletionListener(mediaPlayer -> AppLog.log("VideoFilterActivity", "onCompletion"))
                .setOnErrorListener((player, what, extra) -> {
                    // On error, isLoading is set back to true. Unless the activity is finishing,
                    // a toast is shown and the fragment in myLayout is used to leave.
                    owner.isLoading = true;
                    if (!owner.activity.isFinishing()) {
                        Toast.makeText(owner.activity, owner.activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        try {
                            Fragment current = owner.activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            owner.activity.getSupportFragmentManager().popBackStack(current.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                })
                .setSurface(owner.surfaceView);
        // If several filters are VideoRecorders, the last one is kept; if none is, the recorder
        // field is left as it was.
        for (PassthroughFilter filter : owner.pipeline.getOutputs()) {
            if (filter instanceof VideoRecorder) {
                owner.videoRecorder = (VideoRecorder) filter;
            }
        }
        // The record listener is attached only after the recorder lookup.
        owner.attachRecordListener();
    }
}
