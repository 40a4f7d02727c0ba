/*
 * Walks the home screen's buttons using main, click, top and idle inherited from ScreenCase.
 * Studio and settings open their fragments and back returns home. The gallery button starts
 * MediaPickerActivity for a result with request code 17, and the camera button opens
 * CameraFilterFragment. With home on top, back finishes the activity.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.bs.mygallery.ui.activity.MediaPickerActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ScreenCase {

    @Test
    public void homeButtonsOpenScreensAndBackReturnsThenExits() {
        assertTrue(top() instanceof HomeFragment);
        int[] buttons = {R.id.imgStudioHome, R.id.imgSettingHome};
        Class<?>[] screens = {StudioFragment.class, SettingFragment.class};
        for (int i = 0; i < 2; i++) {
            click(buttons[i]);
            assertEquals(screens[i], top().getClass());
            main.onBackPressed();
            idle();
            assertTrue(top() instanceof HomeFragment);
        }
        click(R.id.imgGalleryHome);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(17, picker.requestCode);
        // A camera is registered before the camera button is tapped, so the camera screen has one
        // to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        click(R.id.imgCameraHome);
        assertEquals(CameraFilterFragment.class, top().getClass());
        // Popping the back stack directly removes the camera screen without its back handling; the
        // activity is still alive until the next back press from home.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
