/*
 * Tests the split-screen filter, which places several GlFilter inputs side by side. Each input
 * gets an equal share of the width and keeps its own aspect ratio through the vertex coordinates.
 * The draw counter shows that drawing the split filter draws every input once.
 */
package app.filter;

import static org.junit.Assert.*;

import app.render.source.SourceItem;
import app.video.engine.render.GlFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplitScreenFilterTest {
    /**
     * A one-element array lets the anonymous filters below increment a shared count.
     */
    private final int[] draws = new int[1];

    private GlFilter input() {
        return new GlFilter() {
            @Override
            public int draw(int input) {
                draws[0]++;
                return super.draw(input);
            }
        };
    }

    @Test
    public void twoInputsSideBySide() {
        SplitScreenFilter split = new SplitScreenFilter();
        GlFilter left = input(), right = input();
        split.addInput(left);
        split.addInput(right);
        // Two halves of 360x640 placed side by side give 720x640.
        assertEquals(720, split.getWidth());
        assertEquals(640, split.getHeight());
        for (GlFilter half : new GlFilter[]{left, right}) {
            assertEquals(360, half.getWidth());
            assertEquals(640, half.getHeight());
        }
        split.draw(0);
        assertEquals(2, draws[0]);

        // The right input keeps its aspect inside its half: a 1280x720 frame is letterboxed.
        split.updateVertexCoords();
        // Before the size change, the right input fills its half vertically, with y = -1 at the
        // bottom edge.
        assertEquals(-1f, right.vertexBuffer.get(1), 1e-4f);
        // A 1280x720 frame fitted to a 360-wide half is 202.5 high. 202.5 / 640 = 0.3164, so y
        // runs from -0.3164 to 0.3164 and x still spans the full half.
        right.setOutputSize(1280, 720);
        split.updateVertexCoords();
        assertEquals(-1f, right.vertexBuffer.get(0), 1e-4f);
        assertEquals(-0.3164f, right.vertexBuffer.get(1), 1e-3f);
        assertEquals(0.3164f, right.vertexBuffer.get(7), 1e-3f);

        // The list variant takes SourceItems and gives the same 720x640 layout. Its draw adds one
        // draw per input, bringing the total to 4.
        SplitScreenListFilter list = new SplitScreenListFilter(Arrays.asList(new SourceItem(input()), new SourceItem(input())));
        assertEquals(720, list.getWidth());
        assertEquals(640, list.getHeight());
        assertEquals(2, list.inputs.size());
        list.draw(0);
        assertEquals(4, draws[0]);
    }
}
