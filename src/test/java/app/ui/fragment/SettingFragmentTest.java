/*
 * Checks the settings screen's outward actions and its close button. Feedback and share each start
 * a chooser, and the intent it wraps is inspected. More-apps opens the cross-apps dialog fragment,
 * whose window size and grid cells are measured with native graphics so text layout is real. The
 * hide button returns to home.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ads.CrossAppsDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingFragmentTest extends ScreenCase {

    /**
     * Clicks the view, expects a chooser as the next started activity and returns the intent
     * inside it. It fails if no chooser was started.
     */
    private Intent chosen(int id) {
        click(id);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void feedbackMoreAppsShareAndBack() {
        click(R.id.imgSettingHome);
        Intent mail = chosen(R.id.layoutFeedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        // The mail recipient is read from the scheme-specific part of the data URI.
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        Intent share = chosen(R.id.layoutShareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the app name followed by the store page for this package name.
        assertEquals(main.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id="
                + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.layoutMoreApp);
        // The dialog belongs to the settings fragment's child manager and is found by the tag it
        // was shown with.
        DialogFragment apps = (DialogFragment) top().getChildFragmentManager().findFragmentByTag("CrsDialogFragment");
        assertTrue(apps instanceof CrossAppsDialog && apps.getDialog().isShowing());
        // wide enough for three readable entries, each shown whole with its full name
        View decor = apps.getDialog().getWindow().getDecorView();
        // The dialog must be more than three quarters of the activity width; for example, a
        // 480-pixel-wide window needs a dialog wider than 360 pixels.
        assertTrue(decor.getWidth() > main.getWindow().getDecorView().getWidth() * 3 / 4);
        GridView grid = decor.findViewById(R.id.grid_view);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.name);
            // The last line ends at the text's full length only when nothing was ellipsized or cut
            // off.
            assertEquals(name.length(), name.getLayout().getLineEnd(name.getLineCount() - 1));
            // Each cell's bottom edge lies within the grid, so no entry is clipped.
            assertTrue(grid.getChildAt(i).getBottom() <= grid.getHeight());
        }
        apps.dismiss();
        click(R.id.imgHideSetting);
        assertTrue(top() instanceof HomeFragment);
    }
}
