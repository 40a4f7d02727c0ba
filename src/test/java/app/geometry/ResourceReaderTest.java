/*
 * Checks that ResourceReader returns a raw resource's full text, keeping newlines and the trailing
 * newline, and that a missing ID fails with a message naming that ID in decimal.
 */
package app.geometry;

import static org.junit.Assert.*;

import android.content.Context;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceReaderTest {

    @Test
    public void readsRawTextAndNamesMissingId() {
        Context ctx = RuntimeEnvironment.getApplication();
        String text = ResourceReader.readRawResource(ctx, R.raw.cross_apps_txt_replace);
        assertTrue(text.startsWith("[\n  {\"priority\": 3, \"title\": \"Photo Editor\""));
        assertTrue(text.endsWith("maker\"}\n]\n"));
        try {
            ResourceReader.readRawResource(ctx, 0x7f0fffff);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Resource not found: " + 0x7f0fffff, e.getMessage());
        }
    }
}
