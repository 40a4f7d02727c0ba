/*
 * Checks that GLLinearLayout and GLRelativeLayout draw their children into a rendering pipeline
 * once one is attached. check() puts each layout in a 200x100 FrameLayout, with a child that
 * records the canvas it receives. It counts the layout's invalidate() calls through the subclass
 * overrides, then works through three stages. First comes plain drawing onto a bitmap canvas. Next
 * come pre-draw redraw requests under each render mode. Last comes drawing after FilterFactory
 * connects the layout to a SurfaceFitView.
 */
package app.video.engine.filter;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.render.GlSourceConfig;
import cn.garlavik.fennetec.core.environment.SurfaceFitView;
import cn.garlavik.fennetec.view.glview.GLLinearLayout;
import cn.garlavik.fennetec.view.glview.GLRelativeLayout;
import fennetec.glview.render.GLRenderTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {
    /**
     * One-element arrays let the anonymous subclasses update values the test reads. check() resets
     * them for each layout.
     */
    private final int[] invalidates = new int[1];
    /**
     * Holds the canvas the child view last drew on.
     */
    private final Canvas[] childCanvas = new Canvas[1];

    @Test
    public void layoutDrawsIntoPipelineInput() {
        Context ctx = RuntimeEnvironment.getApplication();
        check(new GLLinearLayout(ctx) {
            @Override
            public void invalidate() {
                invalidates[0]++;
                super.invalidate();
            }
        });
        check(new GLRelativeLayout(ctx) {
            @Override
            public void invalidate() {
                invalidates[0]++;
                super.invalidate();
            }
        });
    }

    private void check(ViewGroup layout) {
        Context ctx = layout.getContext();
        invalidates[0] = 0;
        layout.addView(new View(ctx) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Only records the canvas; nothing is painted.
                childCanvas[0] = canvas;
            }
        }, new ViewGroup.LayoutParams(200, 100));
        // No background: the window reaches the layout through its parent's draw.
        FrameLayout parent = new FrameLayout(ctx);
        parent.addView(layout);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

        // Without a surface the layout draws on the canvas it is given.
        parent.draw(canvas);
        // The same canvas reached the child, so drawing is not yet redirected.
        assertSame(canvas, childCanvas[0]);

        // Pre-draw: a dirty layout asks for a redraw in render mode 0 only.
        layout.invalidate();
        layout.getViewTreeObserver().dispatchOnPreDraw();
        // The count of 2 is the test's own invalidate plus the one that the pre-draw pass
        // requested.
        assertEquals(2, invalidates[0]);
        ((GLRenderTarget) layout).setRenderMode(1);
        // In render mode 1, pre-draw requests nothing, so the count stays at 2.
        layout.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(2, invalidates[0]);

        int[] frames = new int[1];
        SurfaceFitView view = new SurfaceFitView(ctx, null);
        // The pipeline takes this layout as its source, runs one frame-counting filter and outputs
        // to the view.
        new FilterFactory((GLRenderTarget) layout).addFilter(new GlSourceConfig() {
            @Override
            public int draw(int input) {
                frames[0]++;
                return super.draw(input);
            }
        }).renderTo(view);
        // A baseline is taken so that only frames caused by the next draw are counted.
        int before = frames[0];
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // An exact 400x400 spec yields a height of 200: the view keeps the layout's 2:1 ratio, 400
        // wide by 200 high.
        assertEquals(200, view.getMeasuredHeight());

        // Now the layout draws into the pipeline's surface, each post renders a frame, and render
        // mode 1 keeps drawing.
        parent.draw(canvas);
        // The child now draws on a different, non-null canvas taken from the pipeline's surface.
        assertNotSame(canvas, childCanvas[0]);
        assertNotNull(childCanvas[0]);
        // Exactly one frame passed through the filter for this draw.
        assertEquals(before + 1, frames[0]);
        // The third invalidate is the layout requesting its next frame, since render mode 1 keeps
        // drawing.
        assertEquals(3, invalidates[0]);
    }
}
