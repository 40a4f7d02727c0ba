/*
 * Exercises the live camera screen opened from the home camera button. open() registers a back
 * camera (id 0, orientation 90) and a front camera (id 1, orientation 270), reports flash support
 * and grants the runtime permissions before the activity starts. The tests drive the shared effect
 * list, the glitch seekbar, the touch strength gesture, photo capture, video recording with and
 * without sound, torch and camera flip, and the tutorial followed by the exit dialog. choose and
 * assertChoiceKeptAfterBack are a pair that checks the chosen effects survive a trip to the
 * display screens. blockPhotoFolder and saved are static so CameraFilterFragment2Test can reuse
 * them.
 */
package app.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.filter.HueRotateFilter;
import app.filter.RingPulseFilter;
import app.media.TimeUtils;
import app.render.GlSourceConfig;
import app.render.recorder.VideoRecorder;

/** The live camera screen, opened from home as the app does, on a back and a front camera with a flash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFilterFragmentTest {
    /**
     * Set by open(); every helper reads it, so open() must run first in each test.
     */
    MainActivity activity;

    CameraFilterFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new CameraInfo faces back by default, so only the front one needs facing set.
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.orientation = 90;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // With flash reported, the flash button is offered for the back camera; torchAndFlip shows
        // it hidden on the front one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.imgCameraHome);
        return (CameraFilterFragment) top();
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs only tasks already due, without moving the simulated clock.
        idle(0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 500 times with 10 ms real sleeps, about 5 s in all, running due main-looper
     * tasks each round, then asserts the condition.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void touch(View view, int action, float x) {
        // Down and event times are 0 and y is the vertical middle of the view; only x varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    /** Puts a file where the Photo folder goes, so no photo can be written until it is deleted. */
    static File blockPhotoFolder() throws java.io.IOException {
        File photoDir = new File(Environment.getExternalStorageDirectory(), "GlitchVideoEffects/Photo");
        // The parent folder is created first so the blocking file itself can be written; the
        // caller deletes the returned file to allow saving again.
        photoDir.getParentFile().mkdirs();
        new FileOutputStream(photoDir).close();
        return photoDir;
    }

    static File[] saved(String dir) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "GlitchVideoEffects/" + dir).listFiles();
        // listFiles returns null when the folder is missing or is not a directory, so that case
        // reads as no saved files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void livePreviewFiltersIntensityAndTouchGuide() {
        CameraFilterFragment f = open();
        // The camera is the renderer's source and the chain starts with filter 0 then glitch 0.
        assertSame(f.camera, f.renderer.getSource());
        assertEquals(Arrays.asList(f.filters.get(0), f.glitchFilters.get(0)), f.renderer.getFilters());
        RecyclerView list = activity.findViewById(R.id.rvFilter);

        click(R.id.imgGlitchFx);
        assertTrue(list.isShown());
        assertEquals(56, list.getAdapter().getItemCount());
        // Picking glitch row 1 replaces glitch 0 in the chain while filter 0 stays first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        RingPulseFilter glitch = (RingPulseFilter) f.glitchFilters.get(1);
        assertEquals(Arrays.asList(f.filters.get(0), glitch), f.renderer.getFilters());
        ((SeekBar) activity.findViewById(R.id.seekbarGlitch)).setProgress(80);
        // Seekbar progress 80 becomes a slider value of 0.8 on the chosen glitch.
        assertEquals(0.8f, glitch.sliderValue, 1e-6);

        click(R.id.imgFilter);
        assertEquals(59, list.getAdapter().getItemCount());
        // After picking filter row 1, the chain is glitch 1 first and filter 1 second.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        HueRotateFilter filter = (HueRotateFilter) f.filters.get(1);
        assertEquals(Arrays.asList(glitch, filter), f.renderer.getFilters());
        // Computed with the same integer division as the touch x, so the touch lands on exactly 30
        // steps. That gives 0.3 strength and seekbar progress 30 for the open filter, while the
        // glitch stays at 0.8.
        int percent = activity.getWindowManager().getDefaultDisplay().getWidth() / 100;
        touch(f.getView(), MotionEvent.ACTION_DOWN, percent * 30);
        assertEquals(0.3f, filter.sliderValue, 1e-6);
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekbarFilter)).getProgress());
        assertEquals(0.8f, glitch.sliderValue, 1e-6);

        click(R.id.imgTouch);
        assertEquals(1, GlSourceConfig.touchMode);
        // With the guide on, pressing sets touchMode 0 and releasing restores 1; a second tap on
        // imgTouch turns the guide off, leaving 0.
        touch(f.getView(), MotionEvent.ACTION_DOWN, 0);
        assertEquals(0, GlSourceConfig.touchMode);
        touch(f.getView(), MotionEvent.ACTION_UP, 0);
        assertEquals(1, GlSourceConfig.touchMode);
        click(R.id.imgTouch);
        assertEquals(0, GlSourceConfig.touchMode);
    }

    /** Picks glitch 1 and filter 1 on the camera screen. */
    void choose() {
        // Both tabs reuse rvFilter: imgGlitchFx fills it with glitches and imgFilter with filters,
        // so row 1 means a different effect after each button.
        RecyclerView list = activity.findViewById(R.id.rvFilter);
        click(R.id.imgGlitchFx);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(R.id.imgFilter);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    /** Back from a screen the preview opened: the chain holds the chosen filters, and the controls reach them. */
    void assertChoiceKeptAfterBack(CameraFilterFragment f) {
        // After back, the chain is rebuilt with filter 1 before glitch 1. The touch at 40 steps
        // and seekbar progress 70 must still reach those same instances, giving 0.4 and 0.7.
        activity.onBackPressed();
        idle(0);
        assertSame(f, top());
        assertEquals(Arrays.asList(f.filters.get(1), f.glitchFilters.get(1)), f.renderer.getFilters());
        click(R.id.imgFilter);
        touch(f.getView(), MotionEvent.ACTION_DOWN, activity.getWindowManager().getDefaultDisplay().getWidth() / 100 * 40);
        assertEquals(0.4f, ((HueRotateFilter) f.filters.get(1)).sliderValue, 1e-6);
        click(R.id.imgGlitchFx);
        ((SeekBar) activity.findViewById(R.id.seekbarGlitch)).setProgress(70);
        assertEquals(0.7f, ((RingPulseFilter) f.glitchFilters.get(1)).sliderValue, 1e-6);
    }

    @Test
    public void takePhoto() throws Exception {
        CameraFilterFragment f = open();
        choose();
        click(R.id.imgSwitchPhoto);
        ImageView preview = activity.findViewById(R.id.imgPreview);
        Object placeholder = preview.getDrawable();
        // With the folder blocked, the first capture fails with the error toast and leaves
        // photoPath empty; after deletion one .jpg is saved.
        File photoDir = blockPhotoFolder();
        click(R.id.imgCamera);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("", f.photoPath);
        photoDir.delete();
        Thread.sleep(600);
        click(R.id.imgCamera);
        File[] photos = saved("Photo");
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        // Reads the first two bytes to check the JPEG start-of-image marker.
        try (FileInputStream in = new FileInputStream(photos[0])) {
            assertEquals(2, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        // The preview image is replaced asynchronously, so it is polled until it differs from the
        // placeholder captured before the capture.
        await(() -> preview.getDrawable() != null && preview.getDrawable() != placeholder);
        // Tapping the preview opens PhotoDisplayFragment, and the round trip back is checked for
        // the kept choice.
        click(R.id.imgPreview);
        assertTrue(top() instanceof PhotoDisplayFragment);
        assertChoiceKeptAfterBack(f);
    }

    @Test
    public void recordVideoWithAndWithoutSound() throws Exception {
        CameraFilterFragment f = open();
        choose();
        VideoRecorder recorder = f.videoRecorder;
        TextView label = activity.findViewById(R.id.tvRecordVideo);
        // Each tap on imgRecord flips recordAudio: after the first it is false and after the
        // second true, so the loop records once silent and once with sound.
        for (boolean sound : new boolean[]{false, true}) {
            click(R.id.imgRecord);
            assertEquals(sound, f.recordAudio);
            click(R.id.imgCamera);
            assertTrue(recorder.isRecording());
            assertEquals(sound, recorder.audioEnabled);
            assertTrue(label.isShown());
            click(R.id.imgCamera); // a second tap within 1.5 s is ignored
            assertTrue(recorder.isRecording());
            // Each simulated second updates the label to the elapsed time, one second and then
            // two.
            for (int second = 1; second <= 2; second++) {
                idle(1000);
                assertEquals(TimeUtils.formatDuration(second * 1000), label.getText().toString());
            }
            // Real time past the 1.5 s tap guard so the stop tap is not ignored.
            Thread.sleep(1600);
            click(R.id.imgCamera);
            assertFalse(recorder.isRecording());
            assertFalse(label.isShown());
            // The stopped recording is already on disk and not empty.
            assertTrue(new File(f.videoPath).exists());
            assertTrue(new File(f.videoPath).length() > 0);
            idle(1000);
            assertFalse(f.progressDialog.isShowing());
            // Another pause past the guard so the next loop's start tap counts.
            Thread.sleep(1600);
        }
        File[] videos = saved("Video");
        // One file from each pass of the loop.
        assertEquals(2, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        // Registers a duration for the last video so the display screen's player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.videoPath), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(R.id.imgPreview);
        assertTrue(top() instanceof VideoDisplayFragment);
        assertChoiceKeptAfterBack(f);
    }

    @Test
    public void torchAndFlip() {
        CameraFilterFragment f = open();
        View flash = activity.findViewById(R.id.imgFlash);
        click(R.id.imgFlash);
        // Each flash tap toggles between torch and off on the open camera's parameters.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, f.camera.getParameters().getFlashMode());
        click(R.id.imgFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, f.camera.getParameters().getFlashMode());

        Camera back = f.camera;
        // Flipping opens camera 1, releases the back camera and hands the new camera to the
        // renderer. The flash button hides for the front camera and shows again after flipping
        // back to camera 0.
        click(R.id.imgFlipCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        assertSame(f.camera, f.renderer.getSource());
        assertEquals(View.GONE, flash.getVisibility());
        click(R.id.imgFlipCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, flash.getVisibility());
    }

    @Test
    public void showcaseThenExitDialog() {
        CameraFilterFragment f = open();
        assertTrue(f.showcaseView.isShowing());
        // Each back press, followed by one simulated second, moves the tutorial on by one step; it
        // is still showing through step 7 and hidden after step 8.
        for (int step = 1; step <= 8; step++) {
            activity.onBackPressed();
            idle(1000);
            assertEquals(step, f.showcaseStep);
            assertEquals(step < 8, f.showcaseView.isShowing());
        }
        // With the tutorial closed, the capture button starts recording, since photo mode was
        // never chosen.
        click(R.id.imgCamera);
        assertTrue(f.videoRecorder.isRecording());
        // Back while recording opens the exit dialog; confirming stops the recorder and returns to
        // home.
        activity.onBackPressed();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exitOk).performClick();
        idle(0);
        assertFalse(f.videoRecorder.isRecording());
        assertTrue(top() instanceof HomeFragment);
    }
}
