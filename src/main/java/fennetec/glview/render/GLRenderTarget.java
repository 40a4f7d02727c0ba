/*
 * Contract for a render target that reports its pixel size and receives a Surface, a render mode
 * and a GL environment.
 */
package fennetec.glview.render;

import android.view.Surface;

import fennetec.core.gl.GLEnvironment;

public interface GLRenderTarget {

    int getWidth();
    int getHeight();

    void setSurface(Surface surface);

    void setRenderMode(int renderMode);

    void setGLEnvironment(GLEnvironment glEnvironment);
}
