/*
 * Drives the gallery editor end to end under Robolectric. Each test launches MainActivity, taps
 * the home gallery button and sends a one-item media picker result back through the activity's
 * lifecycle. It then inspects the CameraFilterFragment2 that lands in R.id.myLayout. Helpers
 * advance the main looper by bounded amounts of simulated time, and waitFor mixes wall-clock
 * sleeps with those steps so background work can finish. The photo test covers frame rate, effect
 * choice, touch strength and JPEG capture; the video test covers looping, recording, pause and
 * resume and the preview round trip; the last two cover a clip that cannot play and the
 * back-button flow.
 */
package app.ui.fragment;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bs.mygallery.bean.FileItemMedia;
import com.bs.mygallery.ui.activity.MediaPickerActivity;
import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.media.TimeUtils;
import app.render.GlSourceConfig;
import app.video.engine.render.FilterPipeline;

/** The gallery editor, opened as the app does: home's gallery button, then the picker's result. */
@RunWith(RobolectricTestRunner.class)
public class CameraFilterFragment2Test {
    /**
     * Root of external storage, where the test media files go and where the app's
     * GlitchVideoEffects folders are read back.
     */
    private final File dir = Environment.getExternalStorageDirectory();
    /**
     * Both are replaced on every pick(), so a second pick in one test works on a new activity.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    /** One display frame: the photo editor renders continuously, frame by frame. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Advances the simulated clock by the given time and runs every task due by then; the
     * recording timer assertions depend on it.
     */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 500 times, each round sleeping 10 ms of real time and then running 20 ms of
     * looper time. A condition therefore gets about 5 s of wall clock and 10 s of simulated time
     * before the final assertTrue fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment top() {
        return act.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    /**
     * The frame after the click lets handlers the click posted run before the caller asserts.
     */
    private void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    /** A touch on the preview (above the bottom panel) at 30% of the screen width. */
    private void touch(int action) {
        View root = top().getView();
        // getWidth() / 100 is integer division and happens before the multiply. With a 480-pixel
        // display, 480 / 100 = 4, so x = 120, exactly 30 of those whole-pixel percent steps.
        float x = 30 * (act.getWindowManager().getDefaultDisplay().getWidth() / 100);
        // Down and event times and meta state are all 0; y is a quarter of the root's height.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, root.getHeight() / 4f, 0));
    }

    /** Home → gallery button → the picker returns file (MediaPickerActivity's result intent). */
    private void pick(File file, int type, int result) {
        // Granted before the activity is built, because setup() runs onCreate through onResume in
        // one call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO,
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        idle();
        click(R.id.imgGalleryHome);
        // The gallery button must start MediaPickerActivity for a result; its intent is kept so
        // receiveResult can route the reply to the same request.
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<FileItemMedia> items = new ArrayList<>();
        // The tests pass type 1 with the JPEG and 2 with the .mp4 files; the other arguments are
        // left at null, 0 or true.
        items.add(new FileItemMedia(file.getName(), file.getPath(), file.length(), null, 0, type, 0, null, null, true));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(MediaPickerActivity.KEY_BUNDLE_MEDIA_PICKER, items);
        // Pausing, saving state and stopping before the result arrives, then starting and resuming
        // afterwards, makes the result land on a stopped activity, as when the picker covers it.
        ctl.pause().saveInstanceState(new Bundle()).stop();
        // A cancelled result carries no data intent, as when the picker is backed out of.
        shadowOf(act).receiveResult(picker, result, result == Activity.RESULT_OK
                ? new Intent().putExtra(MediaPickerActivity.KEY_INTENT_RESULT_FROM_MEDIA, bundle) : null);
        ctl.start().resume();
        shadowOf(Looper.getMainLooper()).idle(); // ends though the photo editor renders continuously
    }

    /**
     * Width over height as a float, for example 64 / 48 ≈ 1.333.
     */
    private static float aspect(Bitmap bitmap) {
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    /**
     * Writes a 64×48 bitmap as a quality-90 JPEG to the same pic.jpg each call, so repeated calls
     * overwrite one file.
     */
    private File jpeg() throws Exception {
        File file = new File(dir, "pic.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void pickResultOpensEditor() throws Exception {
        File file = jpeg();
        // A cancelled pick must leave home on top; only the OK result opens the editor, in mode 1
        // with the file's URI as its source.
        pick(file, 1, Activity.RESULT_CANCELED);
        assertTrue(top() instanceof HomeFragment);
        pick(file, 1, Activity.RESULT_OK);
        CameraFilterFragment2 f = (CameraFilterFragment2) top();
        assertEquals(1, f.mode);
        assertEquals(Uri.fromFile(file), f.sourceUri);
    }

    @Test
    public void photoShowsChosenEffectsAndCaptureSavesJpeg() throws Exception {
        pick(jpeg(), 1, Activity.RESULT_OK);
        CameraFilterFragment2 f = (CameraFilterFragment2) top();
        FilterPipeline pipeline = f.surfaceView.getPipeline();
        // The loaded source bitmap keeps the 64:48 shape within 0.02, so it is neither cropped nor
        // stretched.
        assertEquals(64 / 48f, aspect((Bitmap) pipeline.getSource()), 0.02f);
        int[] frames = new int[1];
        // Added to the pipeline as a filter purely to count updateTime calls, one per rendered
        // frame.
        GlSourceConfig counter = new GlSourceConfig() {
            @Override
            public void updateTime() {
                frames[0]++;
            }
        };
        pipeline.addFilter(counter);
        later(200); // about one frame per 16 ms display interval
        // 200 ms at about 16 ms a frame is about 12.5 frames; the 10 to 14 range allows a frame or
        // two either way.
        assertTrue(frames[0] >= 10 && frames[0] <= 14);
        pipeline.removeFilter(counter);
        click(R.id.imgGlitchFx);
        assertEquals(f.glitchFilters.size(), f.adapter.getItemCount());
        // The glitch list is open here, so row 3 picks glitchFilters[3]; after imgFilter refills
        // the same list, row 2 picks filters[2].
        f.rv_view.findViewHolderForAdapterPosition(3).itemView.performClick();
        click(R.id.imgFilter);
        assertEquals(f.filters.size(), f.adapter.getItemCount());
        f.rv_view.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(f.glitchFilters.get(3), f.filters.get(2)), pipeline.getFilters());
        // the root drag sets the open bar's strength; the touch guide shows the effect only while touched
        touch(MotionEvent.ACTION_MOVE);
        assertEquals(30, f.seekbar_filter.getProgress());
        assertEquals(0.3f, f.filterStrength, 0.001f);
        click(R.id.imgTouch);
        assertEquals(act.getString(R.string.touch_guide), ShadowToast.getTextOfLatestToast());
        assertEquals(1, GlSourceConfig.touchMode);
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(0, GlSourceConfig.touchMode);
        touch(MotionEvent.ACTION_UP);
        assertEquals(1, GlSourceConfig.touchMode);

        // Switches the capture button from recording to taking a photo.
        click(R.id.imgSwitchPhoto);
        // A plain file where the Photo folder goes makes the first capture fail, giving the error
        // toast and an empty pathPhoto.
        File photoDir = CameraFilterFragmentTest.blockPhotoFolder();
        click(R.id.imgCamera);
        assertEquals(act.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("", f.pathPhoto);
        photoDir.delete();
        // Real time, not looper time, passes between the failed tap and the next one.
        Thread.sleep(600);
        click(R.id.imgCamera);
        File[] photos = photoDir.listFiles();
        assertEquals(1, photos.length);
        Bitmap saved = BitmapFactory.decodeFile(photos[0].getPath());
        // The saved photo has the pipeline's render width.
        assertEquals(pipeline.width, saved.getWidth());
        byte[] head = java.nio.file.Files.readAllBytes(photos[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertTrue(photos[0].getName().endsWith(".jpg") && head[0] == (byte) 0xFF && head[1] == (byte) 0xD8);
        // The saved file must also be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[0].getPath()));
        // the thumbnail shows the snapshot (the square gallery icon before)
        waitFor(() -> f.img_preview.getDrawable() instanceof BitmapDrawable && Math.abs(aspect(
                ((BitmapDrawable) f.img_preview.getDrawable()).getBitmap()) - aspect(saved)) < 0.05f);
    }

    @Test
    public void videoLoopsRecordsAndFollowsActivity() throws Exception {
        File file = new File(dir, "clip.mp4");
        // An empty file is enough because the shadow player reads only the media info registered
        // for its data source; 3000 ms with no preparation delay lets the clip play.
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        pick(file, 2, Activity.RESULT_OK);
        CameraFilterFragment2 f = (CameraFilterFragment2) top();
        // Loading finishes only after the recorder exists and its listener is a
        // SecondPlaybackListener; both are polled because they are set up off the main flow.
        waitFor(() -> !f.isLoading && f.videoRecorder != null
                && f.videoRecorder.listener instanceof SecondPlaybackListener);
        MediaPlayer player = (MediaPlayer) f.pipeline.getSource();
        assertTrue(player.isPlaying() && player.isLooping());

        click(R.id.imgCamera);
        assertTrue(f.isRecording);
        later(1000);
        later(1000);
        // Two one-second steps of simulated time make the recording label read two seconds.
        assertEquals(TimeUtils.formatDuration(2000), f.txt_record_video.getText().toString());
        Thread.sleep(1600); // start and stop taps within 1.5 s (wall clock) are ignored
        click(R.id.imgCamera);
        // Half a second lets the stop finish writing the file and closing the progress dialog.
        later(500);
        String[] videos = new File(dir, "GlitchVideoEffects/Video").list();
        assertEquals(1, videos.length);
        // pathVideo is the full path of the only file in GlitchVideoEffects/Video, and it ends in
        // .mp4.
        assertTrue(f.pathVideo.endsWith("/GlitchVideoEffects/Video/" + videos[0]) && videos[0].endsWith(".mp4"));
        assertFalse(f.isRecording || f.progressDialog.isShowing());
        assertEquals(View.GONE, f.txt_record_video.getVisibility());

        // Pausing the activity pauses the looping player and resuming restarts it.
        ctl.pause();
        assertFalse(player.isPlaying());
        ctl.resume();
        assertTrue(player.isPlaying());
        // Registers a duration for the recorded file so the display screen's player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.pathVideo), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(R.id.imgPreview);
        later(100);
        assertTrue(top() instanceof VideoDisplayFragment);
        // Opening the preview pauses the editor's player; backing out returns the same fragment
        // instance and playback resumes.
        assertFalse(player.isPlaying());
        act.onBackPressed();
        idle();
        assertSame(f, top());
        assertTrue(player.isPlaying());
    }

    @Test
    public void unplayableVideoShowsErrorAndLeaves() throws Exception {
        File file = new File(dir, "bad.mp4");
        new FileOutputStream(file).close();
        pick(file, 2, Activity.RESULT_OK);
        // A clip with no media info cannot be played, so the editor returns to home with the
        // video_error toast.
        waitFor(() -> top() instanceof HomeFragment);
        assertEquals(act.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWalksTutorialClosesListThenExitReturnsHome() throws Exception {
        pick(jpeg(), 1, Activity.RESULT_OK);
        CameraFilterFragment2 f = (CameraFilterFragment2) top();
        assertTrue(f.showcaseView.isShowing());
        // Seven back presses step through the tutorial; its hiding is polled because it does not
        // close synchronously.
        for (int i = 0; i < 7; i++) {
            act.onBackPressed();
        }
        waitFor(() -> !f.showcaseView.isShowing());
        click(R.id.imgGlitchFx);
        // With the effect list open, back hides the list instead of offering to exit.
        act.onBackPressed();
        assertEquals(View.GONE, f.rv_view.getVisibility());
        exit();
        assertTrue(top() instanceof HomeFragment);

        // the tutorial shows once; leaving while recording waits for the video file
        pick(jpeg(), 1, Activity.RESULT_OK);
        assertFalse(((CameraFilterFragment2) top()).showcaseView.isShowing());
        // Without switching to photo mode the capture button starts a recording.
        click(R.id.imgCamera);
        Thread.sleep(1600); // past the 1.5 s tap guard
        exit();
        // Exiting while recording must first finish the video; waitFor allows for that before home
        // is shown and the file is sent to the media scanner.
        waitFor(() -> top() instanceof HomeFragment);
        String video = new File(dir, "GlitchVideoEffects/Video").listFiles()[0].getPath();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video));
    }

    /**
     * Back on the editor opens a confirmation dialog; tapping exitOk leaves, and one frame is run
     * afterwards.
     */
    private void exit() {
        act.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exitOk).performClick();
        idle();
    }
}
