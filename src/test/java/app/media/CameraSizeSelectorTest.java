/*
 * Checks how CameraSizeSelector picks a video size from the camera's preview and video size lists.
 * Camera.Size is an inner class, so a camera has to be registered with ShadowCamera and opened
 * before sizes can be made.
 */
package app.media;

import static org.junit.Assert.*;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeSelectorTest {

    @Test
    public void choosesLargestCommonSize() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        Camera.Size small = camera.new Size(640, 480), hd = camera.new Size(1280, 720), full = camera.new Size(1920, 1080);
        List<Camera.Size> preview = Arrays.asList(small, full, hd);
        // The largest preview size that also appears in the video list wins: 1280x720, even though
        // 1920x1080 is previewable. A null video list falls back to the largest preview size, and
        // no common size gives null.
        assertEquals(hd, CameraSizeSelector.chooseVideoSize(preview, Arrays.asList(camera.new Size(1280, 720), small)));
        assertEquals(full, CameraSizeSelector.chooseVideoSize(preview, null));
        assertNull(CameraSizeSelector.chooseVideoSize(preview, Arrays.asList(camera.new Size(800, 600))));
    }
}
