package fennetec.glview.render;

import android.opengl.GLSurfaceView;
import android.view.ViewTreeObserver;

import cn.garlavik.fennetec.view.glview.GLLinearLayout;

/**
 * Asks for a redraw before each draw pass, but only when the layout is dirty and in
 * render-when-dirty mode.
 */
public class LinearLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final GLLinearLayout layout;

    public LinearLayoutPreDrawListener(GLLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        if (layout.isDirty() && GLLinearLayout.getRenderMode(layout) == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
            layout.invalidate();
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
