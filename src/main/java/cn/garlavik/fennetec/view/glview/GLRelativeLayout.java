/*
 * Draws a RelativeLayout's view tree onto a canvas locked from a SurfaceCanvasHolder when the
 * holder supplies one, and onto the view system's canvas otherwise. The GLRenderTarget setters
 * pass the surface and GL environment straight to the holder, and the stored render mode decides
 * whether a surface draw schedules the next one. Each constructor registers a pre-draw listener
 * bound to this layout.
 */
package cn.garlavik.fennetec.view.glview;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import fennetec.core.gl.GLEnvironment;
import fennetec.glview.render.RelativeLayoutPreDrawListener;
import fennetec.glview.render.SurfaceCanvasHolder;
import fennetec.glview.render.GLRenderTarget;

/**
 * 可作为GL渲染目标的相对布局，实现了GLRenderTarget接口
 * {@link #draw}方法和{@link RelativeLayout#draw}方法相似，只不过优先绘制到{@link SurfaceCanvasHolder}提供的画布上
 */
public class GLRelativeLayout extends RelativeLayout implements GLRenderTarget {

    /**
     * Shared by draw and the GLRenderTarget setters; every surface canvas this layout locks is
     * posted back through it.
     */
    public SurfaceCanvasHolder holder = new SurfaceCanvasHolder();

    /**
     * Starts at 0, the value of GLSurfaceView.RENDERMODE_WHEN_DIRTY, so no continuous redraw
     * happens until setRenderMode changes it.
     */
    public int renderMode = 0;

    public GLRelativeLayout(Context context) {
        super(context);
        addPreDrawListener();
    }

    public GLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPreDrawListener();
    }

    private void addPreDrawListener() {
        setWillNotDraw(false); // draw(Canvas) runs with or without a background
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnPreDrawListener(new RelativeLayoutPreDrawListener(this));
        }
    }

    public static int getRenderMode(GLRelativeLayout layout) {
        return layout.renderMode;
    }

    @Override
    public void draw(Canvas canvas) {
        Canvas surfaceCanvas = holder.lockCanvas(canvas);  // 获取Surface画布，没有时为null
        if (surfaceCanvas == null) {
            super.draw(canvas); // 使用原始画布进行绘制
        } else {
            super.draw(surfaceCanvas); // 使用Surface画布进行绘制
            // Posted only after super.draw has finished, so the surface receives the complete
            // frame of children.
            holder.unlockCanvasAndPost(surfaceCanvas); // 提交Surface画布
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                // Continuous mode redraws, but only while surface canvases are being obtained.
                invalidate();
            }
        }
    }

    /**
     * 设置GLEnv
     * @param glEnvironment GLEnv {@link GLEnvironment}
     */
    @Override
    public void setGLEnvironment(GLEnvironment glEnvironment) {
        holder.setGlEnvironment(glEnvironment);
    }

    @Override
    public void setRenderMode(int renderMode) {
        // Only stored here; it takes effect on the next call to draw.
        this.renderMode = renderMode;
    }

    /**
     * 设置{@link #holder 提供渲染画布的工具类}的Surface
     * @param surface 相对布局的Surface
     */
    @Override
    public void setSurface(Surface surface) {
        holder.setSurface(surface);
    }

}
