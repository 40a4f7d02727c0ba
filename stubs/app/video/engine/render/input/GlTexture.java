// Plain stand-in for the layout-input part of the GL renderer library: what a builder renders to,
// a fit view, which can be asked to redraw and shows a pipeline through its FitHelper.
package app.video.engine.render.input;

import app.render.core.display.FitHelper;
import fennetec.core.gl.GLEnvironment;

public interface GlTexture extends GLEnvironment {
    FitHelper getFitHelper();
}
