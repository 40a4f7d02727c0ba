package fennetec.glview.render;

import android.opengl.GLSurfaceView;
import android.view.ViewTreeObserver;

import cn.garlavik.fennetec.view.glview.GLRelativeLayout;

/**
 * Asks for a redraw before each draw pass, but only when the layout is dirty and in
 * render-when-dirty mode.
 */
public class RelativeLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final GLRelativeLayout layout;

    public RelativeLayoutPreDrawListener(GLRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        if (layout.isDirty() && GLRelativeLayout.getRenderMode(layout) == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
            layout.invalidate();
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
