/*
 * Tests the video player fragment without ScreenCase. open() grants permissions, builds
 * MainActivity, shows the fragment for a path, runs queued main-thread work and returns the top
 * fragment. One test registers a 3000 ms clip with ShadowMediaPlayer, then checks playback, the
 * interstitial log and the return home. The other registers an IOException for its path and
 * expects the error toast and the return home.
 */
package app.ui.fragment;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoDisplayFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    private Object open(String path) {
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(VideoDisplayFragment.newInstance(path, "clip", true));
        // A plain idle runs only work that is already due, not delayed posts.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    private boolean homeOnTop() {
        return main.getSupportFragmentManager().findFragmentById(R.id.myLayout) instanceof HomeFragment;
    }

    @Test
    public void playsThenShowsInterstitialAndGoesBack() {
        // MediaInfo(3000, 0) gives this data source a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v/clip.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoDisplayFragment fragment = (VideoDisplayFragment) open("/v/clip.mp4");
        // One second in, the player is playing and home is not yet on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(fragment.videoPlayer.isPlaying());
        assertFalse(homeOnTop());
        // Three more seconds bring the clock to 4000 ms, past the clip's 3000 ms end, so
        // completion has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The interstitial is observed only through a log line under the tag INTERSTITIAL that
        // contains show().
        assertTrue(ShadowLog.getLogsForTag("INTERSTITIAL").stream().anyMatch(l -> l.msg.contains("show()")));
        assertTrue(homeOnTop());
    }

    @Test
    public void errorShowsToastAndGoesBack() {
        // Setting this data source now fails with the registered exception.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/v/bad.mp4"), new IOException("bad"));
        open("/v/bad.mp4");
        // No further idle is needed: the toast and the return home already happened during
        // open()'s idle.
        assertEquals(app.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(homeOnTop());
    }
}
