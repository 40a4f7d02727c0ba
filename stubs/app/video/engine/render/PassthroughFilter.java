// Plain stand-in for the GL renderer the project used (not rebuilt): the display end point of a
// pipeline, drawing its input texture unchanged to the current surface.
package app.video.engine.render;

import android.opengl.GLES20;

public class PassthroughFilter extends GlFilter {

    @Override
    public int draw(int input) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        render(input);
        return input;
    }
}
