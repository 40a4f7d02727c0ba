/*
 * Robolectric tests for the media helpers: name filtering, size and duration text, file loaders,
 * filter item lists, share intents, bitmap scaling, the keyboard and URI-to-path lookup. Test
 * files are written under external storage in the "GlitchVideoEffects" folder, which the loaders
 * scan.
 */
package app.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.model.SelectableItem;

import com.bs.mygallery.ui.activity.MediaPickerActivityTest;
import com.bs.videoeffects.bean.PhotoItem;
import com.bs.videoeffects.bean.VideoItem;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final File base = new File(Environment.getExternalStorageDirectory(), "GlitchVideoEffects");

    /**
     * Writes a zero-filled file of the given length, creating parent folders as needed.
     */
    private File file(String path, int bytes) throws Exception {
        File f = new File(base, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * InputFilter contract: returning null keeps the typed text, and returning "" drops it.
     */
    private CharSequence filter(String typed) {
        return MediaUtils.nameFilter.filter(typed, 0, typed.length(), new SpannableString(""), 0, 0);
    }

    @Test
    public void textRules() {
        // Letters, digits, spaces, "_" and "-" pass. A dot or a slash rejects the input.
        assertNull(filter("My clip_2-b"));
        assertEquals("", filter("a.b"));
        assertEquals("", filter("x/"));
        // Sizes up to 1048576 bytes print in whole KB. Note that 1024 bytes gives "0 KB" and 1536
        // bytes gives "1 KB". 1572864 prints as 1.5 MB and 2^31 bytes as 2 GB.
        assertEquals("0 KB", MediaUtils.formatFileSize(1024));
        assertEquals("1 KB", MediaUtils.formatFileSize(1536));
        assertEquals("1024 KB", MediaUtils.formatFileSize(1048576));
        assertEquals("1.5 MB", MediaUtils.formatFileSize(1572864));
        assertEquals("2 GB", MediaUtils.formatFileSize(2147483648L));
        // The text is cut at the last dot only. A leading dot leaves "", and a name without a dot
        // is unchanged.
        assertEquals("a.b", MediaUtils.stripExtension("a.b.mp4"));
        assertEquals("", MediaUtils.stripExtension(".nomedia"));
        assertEquals("clip", MediaUtils.stripExtension("clip"));
        // 3725000 ms is 1 h 2 min 5 s, printed "1:2:05". 659999 ms is cut down to "10:59", not
        // rounded up.
        assertEquals("1:2:05", TimeUtils.formatDuration(3725000));
        assertEquals("0:00", TimeUtils.formatDuration(0));
        assertEquals("10:59", TimeUtils.formatDuration(659999));
    }

    @Test
    public void loadersListOnlyTheirFilesAndDropBrokenVideos() throws Exception {
        // nodur.MP4 gets no duration metadata. The loop below registers a duration only for the
        // other three files.
        File good = file("Video/good.mp4", 10), noDuration = file("Video/nodur.MP4", 10);
        File empty = file("Video/empty.mp4", 0), other = file("Video/other.avi", 10);
        for (File f : new File[]{good, empty, other}) {
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1234");
        }
        // Only .mp4 files, in any case, are read. Those with no duration or zero bytes are deleted
        // and dropped, while other.avi is neither listed nor deleted.
        List<VideoItem> videos = MediaUtils.loadVideos(activity);
        assertEquals(1, videos.size());
        assertEquals("good", videos.get(0).getName());
        assertEquals(1234, videos.get(0).getDuration());
        assertFalse(noDuration.exists());
        assertFalse(empty.exists());
        assertTrue(other.exists());
        assertTrue(MediaUtils.loadVideos(null).isEmpty());

        // .jpg in any case, including files in subfolders, is listed. .jpeg and .png are not.
        file("Photo/x.jpg", 5);
        file("Photo/sub/y.JPG", 5);
        file("Photo/z.jpeg", 5);
        file("Photo/w.png", 5);
        TreeSet<String> names = new TreeSet<>();
        for (PhotoItem p : MediaUtils.loadPhotos(activity)) names.add(p.getName());
        assertEquals(new TreeSet<>(Arrays.asList("x", "y")), names);
    }

    @Test
    public void filterListsAndShareIntents() {
        List<SelectableItem> effects = MediaUtils.getEffectItems(activity);
        // 59 effects: "None" then E1 to E58. 56 glitches: "None" then GH1 to GH55, where GH6 uses
        // the g55 icon. A null context gives empty lists.
        assertEquals(59, effects.size());
        assertEquals(R.drawable.e_none_2, effects.get(0).getIconRes());
        assertEquals("None", effects.get(0).getName());
        assertEquals(R.drawable.e1, effects.get(1).getIconRes());
        assertEquals("E58", effects.get(58).getName());
        List<SelectableItem> glitches = MediaUtils.getGlitchItems(activity);
        assertEquals(56, glitches.size());
        assertEquals(R.drawable.e_none, glitches.get(0).getIconRes());
        assertEquals(R.drawable.g55, glitches.get(6).getIconRes());
        assertEquals("GH6", glitches.get(6).getName());
        assertEquals("GH55", glitches.get(55).getName());
        assertTrue(MediaUtils.getEffectItems(null).isEmpty() && MediaUtils.getGlitchItems(null).isEmpty());

        Uri uri = Uri.parse("file:///a.jpg");
        // A null URI starts nothing. A single URI is sent with ACTION_SEND inside a chooser, and a
        // list with ACTION_SEND_MULTIPLE under the "share" title.
        MediaUtils.shareUri(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        MediaUtils.shareUri(activity, uri);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        MediaUtils.shareUriList(activity, new ArrayList<>(Arrays.asList(uri, uri)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void scaledBitmapFitsLongestSideAndFollowsExif() throws Exception {
        // A 400x200 JPEG fitted to a longest side of 100 becomes 100x50. With an EXIF 90-degree
        // rotation, the result is 50x100.
        File jpg = new File(base, "p.jpg");
        base.mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bitmap scaled = new BitmapLoader(activity).loadScaledBitmap(jpg.getPath(), 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        scaled = new BitmapLoader(activity).loadScaledBitmap(jpg.getPath(), 100);
        assertEquals(50, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        // A missing file gives null and a toast, not an exception.
        assertNull(new BitmapLoader(activity).loadScaledBitmap(new File(base, "none.jpg").getPath(), 100));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image format not supported"));
    }

    @Test
    public void keyboardShowAndHide() {
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the keyboard also focuses the field.
        KeyboardUtils.showKeyboard(activity, edit);
        assertTrue(edit.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        KeyboardUtils.hideKeyboard(activity, edit);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void pathOfFileBareAndContentUris() {
        assertEquals("/s/a.jpg", FileUriHelper.getPath(activity, Uri.parse("file:///s/a.jpg")));
        assertEquals("/s/a b.jpg", FileUriHelper.getPath(activity, Uri.parse("/s/a b.jpg")));
        Robolectric.setupContentProvider(MediaPickerActivityTest.MediaStoreProvider.class, "media");
        assertEquals("/s/Camera/a.jpg", FileUriHelper.getPath(activity, Uri.parse("content://media/external/file/1")));
        assertEquals("/x/9", FileUriHelper.getPath(activity, Uri.parse("content://nobody/x/9")));
    }
}
