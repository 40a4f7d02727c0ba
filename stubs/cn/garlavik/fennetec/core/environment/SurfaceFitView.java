// Plain stand-in for the GL renderer the project used (not rebuilt): a SurfaceView showing a
// pipeline, measured to the frame's aspect ratio by its scale mode.
package cn.garlavik.fennetec.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.render.core.display.FitHelper;
import app.video.engine.render.input.GlTexture;

public class SurfaceFitView extends SurfaceView implements GlTexture {
    public final FitHelper fitHelper = new FitHelper(this);

    @Override
    public FitHelper getFitHelper() {
        return fitHelper;
    }

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = fitHelper.fit(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitHelper.onSizeChanged(w, h);
    }
}
