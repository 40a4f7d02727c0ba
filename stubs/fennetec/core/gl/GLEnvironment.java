// Plain stand-in for the GL renderer the project used (not rebuilt): something that can be asked
// to draw a new frame.
package fennetec.core.gl;

public interface GLEnvironment {
    void requestRender();
}
