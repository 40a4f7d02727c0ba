/*
 * Base for the Robolectric screen tests. Before each test it grants the camera, audio and storage
 * permissions, makes AsyncTasks run inline and builds MainActivity through its full lifecycle,
 * then lets the main looper settle. Subclasses read the fragment in R.id.myLayout with top(), find
 * views inside it, and click and idle through click(). They seed saved photos and videos on
 * external storage with media(). row() forces a RecyclerView layout so that holders exist for
 * adapter positions.
 */
package app.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Shared start for the screen tests: MainActivity on its home screen, AsyncTasks run inline. */
abstract class ScreenCase {
    MainActivity main;

    @Before
    public void startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its creation already sees these permissions as
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every AsyncTask now runs on the thread that submits it, so background work started by a
        // screen has finished when the starting call returns. Only work posted to the main thread
        // still needs idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs everything due by then,
        // including short delayed posts, not just the tasks already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    /** A view of the top screen (several screens reuse ids). */
    <T extends View> T view(int id) {
        // Searching from the top fragment's root keeps a view with the same id on an underlying
        // screen from being found. requireView throws if the fragment has no view.
        return top().requireView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** A saved file in <ext>/GlitchVideoEffects/Photo|Video; videos get a duration. */
    static File media(String name, long modified) throws Exception {
        boolean video = name.endsWith(".mp4");
        // The extension picks the folder: names ending in .mp4 go under Video, and every other
        // name goes under Photo.
        File f = new File(Environment.getExternalStorageDirectory(), "GlitchVideoEffects/" + (video ? "Video/" : "Photo/") + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A few bytes are enough; the file only needs to exist with some content.
            out.write(new byte[]{1, 2, 3});
        }
        // Set after writing, because writing updates the time. The tests use these times to fix
        // list order.
        f.setLastModified(modified);
        return video ? duration(f) : f;
    }

    /** The host's answer for a video's duration (without one the app deletes the video). */
    static File duration(File video) {
        // Registers a duration entry for this exact absolute path, so it must be called with the
        // path the app will query.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1234");
        return video;
    }

    /** Taps a row the list has not placed, as while it is removed: it has no position and is ignored. */
    static void tapUnplacedRow(RecyclerView list) {
        // The holder is created straight from the adapter and never attached to the list, so
        // RecyclerView reports no adapter position for it.
        View row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(0)).itemView;
        row.performClick();
        row.performLongClick();
    }

    static View row(RecyclerView list, int position) {
        // Nothing lays the list out in these tests, so it is measured and laid out at 480x800 here
        // to bind holders. A position outside that area has no holder, and the call then throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
