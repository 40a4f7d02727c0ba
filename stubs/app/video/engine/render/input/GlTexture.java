// Plain stand-in for the layout-input part of the GL renderer library: what a builder renders to,
// a fit view, which can be asked to redraw and shows a pipeline through its FitHelper.
package app.video.engine.render.input;

import app.render.core.display.FitHelper;
import app.video.engine.render.FilterPipeline;
import fennetec.core.gl.GLEnvironment;

public interface GlTexture extends GLEnvironment {
    FitHelper getFitHelper();

    default FilterPipeline getPipeline() {
        return getFitHelper().pipeline;
    }

    default void setScaleType(FitHelper.ScaleMode mode) {
        getFitHelper().setScaleType(mode);
    }

    /** 1 = landscape, 0 = portrait (a camera frame is shown turned upright). */
    default void setPreviewOrientation(int orientation) {
        getFitHelper().previewOrientation = orientation;
    }

    default void setRenderMode(int mode) {
        getFitHelper().setRenderMode(mode);
    }

    @Override
    default void requestRender() {
        getFitHelper().requestRender();
    }
}
