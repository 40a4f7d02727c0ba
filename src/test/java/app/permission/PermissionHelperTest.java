/*
 * Robolectric tests for PermissionHelper, which asks for permissions through the Dexter library.
 * Dexter starts its own DexterActivity. answer() builds that activity from the started intent and
 * replies to every requested permission with one result. Denial shows a rationale dialog: its
 * positive button opens the app settings, and its negative button finishes the activity.
 */
package app.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.karumi.dexter.DexterActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system prompt: opens the DexterActivity the request started and answers all asked permissions. */
    static void answer(MainActivity m, int result) {
        // The request is posted, so the looper must drain before DexterActivity's intent is
        // available.
        idle();
        Intent dexter = shadowOf(m).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity d = Robolectric.buildActivity(DexterActivity.class, dexter).create().get();
        idle();
        String[] asked = shadowOf(d).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        // Every permission that was asked gets the same result. Request code 42 is arbitrary here.
        d.onRequestPermissionsResult(42, asked, results);
        idle();
    }

    static AlertDialog rationale(MainActivity m) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rationale dialog shows the msg_need_permission text.
        assertEquals(m.getString(R.string.msg_need_permission), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void deniedGoesToSettingsGrantedAnswers() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get(); // asks for all four
        answer(m, PackageManager.PERMISSION_DENIED);
        rationale(m).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The settings screen is started for a result with SETTINGS_REQUEST_CODE.
        ShadowActivity.IntentForResult settings = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(PermissionHelper.SETTINGS_REQUEST_CODE, settings.requestCode);

        List<Integer> granted = new ArrayList<>();
        // While asking, the call returns false. The callback then runs once after the grant,
        // receiving 10.
        assertFalse(PermissionHelper.requestCameraPermissions(m, granted::add));
        answer(m, PackageManager.PERMISSION_GRANTED);
        assertEquals("[10]", granted.toString());
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionHelper.requestCameraPermissions(m, granted::add)); // granted: at once, no callback
        assertEquals(1, granted.size());

        // Storage is denied, and the rationale's negative button finishes the activity without
        // running the callback.
        assertFalse(PermissionHelper.requestStoragePermissions(m, granted::add));
        answer(m, PackageManager.PERMISSION_DENIED);
        rationale(m).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(m.isFinishing());
        assertEquals(1, granted.size());
    }
}
