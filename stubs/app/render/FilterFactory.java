// Plain stand-in for the GL renderer the project used (not rebuilt): entry point creating the
// pipeline builders for a camera, a still image or a video.
package app.render;

import android.graphics.Bitmap;
import android.hardware.Camera;

public class FilterFactory {

    public static PipelineBuilder createCamera1Builder(Camera camera, Camera.Size previewSize) {
        return new PipelineBuilder(camera, previewSize.width, previewSize.height);
    }

    public static PipelineBuilder createBitmapBuilder(Bitmap bitmap) {
        return new PipelineBuilder(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    /** Video from a content/file Uri string or a plain path, played through a VideoPlayer. */
    public static VideoPipelineBuilder createBuilder(String uriOrPath) {
        return new VideoPipelineBuilder(uriOrPath);
    }
}
