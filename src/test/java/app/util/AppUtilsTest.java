/*
 * Calls AppUtils helpers directly against a bare Activity. It covers showToast with a string
 * resource and a length, newBuilder with one or two starting pieces, concatInt joining a prefix
 * and an int, and scaleProduct.
 */
package app.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Toast;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void helpersTheAppUses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The toast carries the resource's text and the requested long duration.
        AppUtils.showToast(activity, R.string.touch_guide, activity, Toast.LENGTH_LONG);
        assertEquals(activity.getString(R.string.touch_guide), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        assertEquals("Select files (3)", AppUtils.newBuilder("Select files (").append(3).append(")").toString());
        // Both starting pieces come first, in order, before later appends.
        assertEquals("12:30, 2 MB", AppUtils.newBuilder("12:30", ", ").append("2 MB").toString());
        // concatInt("0", 5) yields "05", the zero-padded seconds field.
        assertEquals("1:05", "1:" + AppUtils.concatInt("0", 5));
        // The filters' animation phase: 1500 ms gives 1.5 * 2 * pi * 0.75.
        assertEquals(1.5f * 2 * 3.14159f * 0.75f, AppUtils.scaleProduct(1500, 1000, 2, 3.14159f, 0.75f), 1e-5f);
    }
}
