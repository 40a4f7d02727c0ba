// Plain stand-in for the GL renderer the project used (not rebuilt): the filter base the app's
// effects extend. Used as is, it passes its input through.
package app.render;

import app.video.engine.render.GlFilter;

public class GlSourceConfig extends GlFilter {
    /** Touch guide shared by every filter: 0 draws the effect, 1 passes the input through. */
    public static int touchMode;

    public int isActiveLocation = -1;
    /** Animated filters advance their clock only while this is true. */
    public boolean isAnimating = true;

    public void setIntensity(float value) {
        setSliderValue(value);
    }

    public void setSliderValue(float value) {
    }

    public void setAnimatedValue(int value) {
    }

    /** Called each frame before the uniforms are applied. */
    public void updateTime() {
    }

    @Override
    public void onDraw() {
        updateTime();
        super.onDraw();
    }
}
