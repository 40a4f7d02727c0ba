package cn.garlavik.fennetec.view.glview;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import fennetec.core.gl.GLEnvironment;
import fennetec.glview.render.LinearLayoutPreDrawListener;
import fennetec.glview.render.SurfaceCanvasHolder;
import fennetec.glview.render.GLRenderTarget;

/**
 * 可作为GL渲染目标的线性布局，实现了GLRenderTarget接口
 * {@link #draw}方法和{@link LinearLayout#draw}方法相似，只不过优先绘制到{@link SurfaceCanvasHolder}提供的画布上
 */
public class GLLinearLayout extends LinearLayout implements GLRenderTarget {

    /**
     * Until the holder has a surface, lockCanvas returns null and drawing falls back to the normal
     * canvas.
     */
    public SurfaceCanvasHolder holder = new SurfaceCanvasHolder();

    /**
     * Only the value 1 is tested in draw: it re-invalidates after every frame posted to the
     * surface. Any other value, including the default 0, draws only when something else
     * invalidates.
     */
    public int renderMode = 0;

    public GLLinearLayout(Context context) {
        super(context);
        addPreDrawListener();
    }

    public GLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPreDrawListener();
    }

    /**
     * Called from both constructors. When the observer is null, no pre-draw listener is
     * registered.
     */
    private void addPreDrawListener() {
        setWillNotDraw(false); // draw(Canvas) runs with or without a background
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnPreDrawListener(new LinearLayoutPreDrawListener(this));
        }
    }

    /**
     * 获取RenderMode(线性布局的渲染模式)
     * @param layout 目标线性布局
     * @return 线性布局的渲染模式
     */
    public static int getRenderMode(GLLinearLayout layout) {
        return layout.renderMode;
    }

    /**
     * 绘制线性布局并渲染
     * @param canvas 当前要使用的画布
     */
    @Override
    public void draw(Canvas canvas) {
        Canvas surfaceCanvas = holder.lockCanvas(canvas); // 获取Surface画布，没有时为null
        if (surfaceCanvas == null) {
            super.draw(canvas); // 使用原始画布进行绘制
        } else {
            super.draw(surfaceCanvas); // 使用Surface画布进行绘制
            // Posted only after super.draw returns, so the frame holds all child drawing.
            holder.unlockCanvasAndPost(surfaceCanvas); // 提交Surface画布
            // Continuous mode starts a redraw loop, but only while a surface canvas is
            // available; on the fallback path no loop is started.
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                invalidate(); // 重新绘制
            }
        }
    }

    /**
     * 设置GLEnv
     * @param glEnvironment glEnv {@link GLEnvironment}
     */
    @Override
    public void setGLEnvironment(GLEnvironment glEnvironment) {
        holder.setGlEnvironment(glEnvironment);
    }

    /**
     * 设置线性布局的RenderMode(渲染模式)
     * @param renderMode 渲染模式
     */
    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * 设置{@link #holder 提供渲染画布的工具类}的Surface
     * @param surface 线性布局的Surface
     */
    @Override
    public void setSurface(Surface surface) {
        holder.setSurface(surface);
    }

}
