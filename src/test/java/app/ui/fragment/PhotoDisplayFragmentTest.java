/*
 * Opens PhotoDisplayFragment directly through MainActivity.showFragment, on an 80×40 JPEG written
 * into GlitchVideoEffects/Photo, and drives its buttons. The crop test runs UCropActivity on the
 * intent the fragment started and feeds its result back. It then checks that a new JPEG replaced
 * the shown path and name. The other test covers print, the app share button with and without a
 * matching activity, the share chooser, delete, and the two buttons that lead home.
 */
package app.ui.fragment;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoDisplayFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Set by open(); the action test checks that delete removes it.
     */
    private File photo;

    private PhotoDisplayFragment open() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        photo = new File(Environment.getExternalStorageDirectory(), "GlitchVideoEffects/Photo/pic.jpg");
        photo.getParentFile().mkdirs();
        // Rewritten on every open, so each test starts from an existing photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(PhotoDisplayFragment.newInstance(photo.getPath(), "pic"));
        idle();
        return (PhotoDisplayFragment) main.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    private void idle() {
        // Each step runs one second of simulated time on the main looper, so posted work up to a
        // second ahead completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void cropMakesNewJpegAndShowsIt() throws Exception {
        PhotoDisplayFragment fragment = open();
        click(R.id.layoutCropPhoto);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared, since the hosting activity may
        // add bits above them for a fragment's request.
        assertEquals(69, started.requestCode & 0xffff);
        Intent crop = started.intent;
        // Runs the cropper on the fragment's own intent and taps done, which sets RESULT_OK and
        // the result intent passed back to main.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        idle();
        // After the result, filePath names a different file from the original photo.
        File out = new File(fragment.filePath);
        assertNotEquals(photo, out);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(out)) {
            assertEquals(2, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head); // JPEG
        // The title shows the fragment's timeStamp, and the create_new_file toast confirms the
        // save.
        assertEquals(fragment.timeStamp, ((TextView) main.findViewById(R.id.tvNameEditPhoto)).getText().toString());
        assertEquals(app.getString(R.string.create_new_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionsPrintInstagramShareDeleteHomeBack() throws Exception {
        open();
        // Print has no assertion; the test only needs the tap to complete.
        click(R.id.layoutPrintPhoto);
        click(R.id.layoutInstagramPhoto);
        // With no matching activity installed, the button only shows the canot_find_instagram
        // toast.
        assertEquals(app.getString(R.string.canot_find_instagram), ShadowToast.getTextOfLatestToast());
        ComponentName insta = new ComponentName("com.instagram.android", "com.instagram.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(insta);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(insta, filter);
        click(R.id.layoutInstagramPhoto);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(insta, sent.getComponent());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.layoutSharePhoto);
        // Share wraps an ACTION_SEND intent with EXTRA_STREAM inside ACTION_CHOOSER.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.layoutDeletePhoto);
        // Confirming deletion removes the photo and returns to home.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        idle();
        assertFalse(photo.exists());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.myLayout) instanceof HomeFragment);

        // Reopened on the now-deleted path; the home and hide buttons must still lead back to
        // HomeFragment.
        main.showFragment(PhotoDisplayFragment.newInstance(photo.getPath(), "pic"));
        idle();
        click(R.id.imgHomeEditPhoto);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.myLayout) instanceof HomeFragment);
        main.showFragment(PhotoDisplayFragment.newInstance(photo.getPath(), "pic"));
        idle();
        click(R.id.imgHideEditPhoto);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.myLayout) instanceof HomeFragment);
    }
}
