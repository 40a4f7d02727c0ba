/*
 * Chooses a recording size for the legacy android.hardware.Camera API by scanning the preview
 * sizes for the largest pixel area.
 */
package app.media;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera size to record at.
 */
public class CameraSizeSelector {

    /**
     * The largest preview size that is also a video size, or the largest preview size when the
     * camera lists no video sizes (video null). Null when nothing fits.
     */
    public static Camera.Size chooseVideoSize(List<Camera.Size> preview, List<Camera.Size> video) {
        Camera.Size best = null;
        if (preview == null) {
            return null;
        }
        for (Camera.Size size : preview) {
            // Membership uses Camera.Size.equals, which compares width and height. On equal area
            // the earlier size is kept; for example, 1920x1080 listed before 1080x1920 wins.
            if ((video == null || video.contains(size)) && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }
}
