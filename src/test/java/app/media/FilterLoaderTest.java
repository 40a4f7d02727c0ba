/*
 * Checks that the filter config lists built by FilterLoader match the item lists shown in the UI
 * one to one.
 */
package app.media;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.render.GlSourceConfig;

@RunWith(RobolectricTestRunner.class)
public class FilterLoaderTest {

    /** Each list lines up with its item list, starts with the plain pass-through and is new per call. */
    @Test
    public void listsAlignWithItemsAndAreFreshPerCall() {
        Context context = RuntimeEnvironment.getApplication();
        List<GlSourceConfig> glitch = FilterLoader.loadGlitchFilters(context);
        List<GlSourceConfig> filters = FilterLoader.loadFilters(context);
        assertEquals(MediaUtils.getGlitchItems(context).size(), glitch.size());
        assertEquals(MediaUtils.getEffectItems(context).size(), filters.size());
        for (List<GlSourceConfig> list : List.of(glitch, filters)) {
            // Entry 0 is a plain GlSourceConfig. Every later entry is a subclass.
            assertEquals(GlSourceConfig.class, list.get(0).getClass());
            for (int i = 1; i < list.size(); i++) {
                assertNotEquals(GlSourceConfig.class, list.get(i).getClass());
            }
        }
        // A second call builds new instances instead of returning the earlier objects.
        List<GlSourceConfig> again = FilterLoader.loadGlitchFilters(context);
        for (int i = 0; i < glitch.size(); i++) {
            assertNotSame(glitch.get(i), again.get(i));
        }
    }
}
