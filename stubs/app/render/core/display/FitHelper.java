// Plain stand-in for the GL renderer the project used (not rebuilt): what the fit views share —
// their pipeline, the frame's aspect ratio, the scale mode they measure by, the preview rotation
// setting and the render mode (1 = continuous, 0 = when asked).
package app.render.core.display;

import android.view.View;

import app.video.engine.render.FilterPipeline;

public class FitHelper {

    public enum ScaleMode {
        CENTER_CROP, FIT_CENTER
    }

    public final View view;
    public final Runnable frame = this::requestRender;
    public FilterPipeline pipeline;
    public ScaleMode scaleMode = ScaleMode.FIT_CENTER;
    public float aspectRatio;
    public int previewOrientation, renderMode;

    public FitHelper(View view) {
        this.view = view;
    }

    public void setPipeline(FilterPipeline pipeline, float aspectRatio) {
        this.pipeline = pipeline;
        if (view.getWidth() > 0) pipeline.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        setAspectRatio(aspectRatio);
    }

    /** Width over height of the frame; may be called off the UI thread. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        view.post(view::requestLayout);
    }

    public void setScaleType(ScaleMode mode) {
        scaleMode = mode;
        view.post(view::requestLayout);
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        requestRender();
    }

    public void requestRender() {
        if (pipeline != null) pipeline.requestRender();
        if (renderMode == 1) {
            view.removeCallbacks(frame);
            view.postDelayed(frame, 16);
        }
    }

    public void onSizeChanged(int width, int height) {
        if (pipeline != null && width > 0 && height > 0) pipeline.onSurfaceChanged(null, width, height);
    }

    /** The measured size shrunk (FIT_CENTER) or grown (CENTER_CROP) to the frame's aspect ratio. */
    public int[] fit(int width, int height) {
        if (aspectRatio > 0 && width > 0 && height > 0) {
            boolean wider = width > height * aspectRatio;
            if (wider == (scaleMode == ScaleMode.FIT_CENTER)) {
                width = Math.round(height * aspectRatio);
            } else {
                height = Math.round(width / aspectRatio);
            }
        }
        return new int[]{width, height};
    }
}
