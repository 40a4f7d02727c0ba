// Plain stand-in for the layout-input part of the GL renderer library: a pipeline source showing
// what a GLRenderTarget (a layout) draws into the surface this filter hands it.
package app.video.engine.filter;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.video.engine.codec.core.GlRenderer;
import fennetec.glview.render.GLRenderTarget;

public class RenderTargetFilter extends GlRenderer {
    public final GLRenderTarget target;

    /** Drawn on the thread of the pipeline that shows it, so no context of its own. */
    public RenderTargetFilter(GLRenderTarget target) {
        super(false);
        this.target = target;
    }

    /** Made on the first frame (with the GL context current) and given to the target to draw into. */
    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            super.getSurfaceTexture().setDefaultBufferSize(target.getWidth(), target.getHeight());
            target.setSurface(new Surface(surfaceTexture));
        }
        return surfaceTexture;
    }

    /** At the target's size. */
    @Override
    public int draw(int input) {
        setOutputSize(target.getWidth(), target.getHeight());
        return super.draw(input);
    }

    @Override
    public void release() {
        if (surfaceTexture != null) target.setSurface(null);
        super.release();
    }
}
