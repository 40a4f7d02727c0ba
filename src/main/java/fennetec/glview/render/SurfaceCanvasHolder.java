/*
 * Holds a Surface and a GL environment. lockCanvas returns a software canvas for the whole
 * surface, and unlockCanvasAndPost posts it back, then asks the GL environment to render.
 */
package fennetec.glview.render;

import android.graphics.Canvas;
import android.view.Surface;

import fennetec.core.gl.GLEnvironment;

public class SurfaceCanvasHolder {

    public Surface surface;
    public GLEnvironment glEnvironment;

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Canvas lockCanvas(Canvas canvas) {
        // Returns null while no surface is set; otherwise it locks the full surface area.
        return surface != null ? surface.lockCanvas(null) : null;
    }

    public void setGlEnvironment(GLEnvironment glEnvironment) {
        this.glEnvironment = glEnvironment;
    }

    public void unlockCanvasAndPost(Canvas canvas) {
        // If either the surface or the canvas is missing, nothing is posted and no render is
        // requested.
        if (surface != null && canvas != null) {
            surface.unlockCanvasAndPost(canvas);

            if (glEnvironment != null) {
                glEnvironment.requestRender();
            }
        }
    }
}
