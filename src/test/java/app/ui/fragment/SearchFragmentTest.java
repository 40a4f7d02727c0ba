/*
 * Drives the search screen opened from the studio. Three saved videos are seeded, and an
 * upper-case query matches two of them. The test then covers a long press entering selection mode,
 * back leaving it, and two rows shared in one send intent. Finally one row is deleted, and the
 * test checks the file, the result list and the studio list after returning.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends ScreenCase {

    @Test
    public void searchSelectShareAndDelete() throws Exception {
        // Modification times order the results newest first, so Beach is at position 0 and
        // my_beachday at 1. The name city does not match the query.
        File beach = media("Beach.mp4", 3_000_000L);
        File day = media("my_beachday.mp4", 2_000_000L);
        media("city.mp4", 1_000_000L);
        click(R.id.imgStudioHome);
        click(R.id.imgSearchStudio);
        assertTrue(top() instanceof SearchFragment);
        ((EditText) view(R.id.edtSearch)).setText("BEACH");
        idle();
        RecyclerView list = view(R.id.rvSearch);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("my_beachday", ((TextView) row(list, 1).findViewById(R.id.tvNameVideo)).getText().toString());

        row(list, 0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.layoutMultilSearch).getVisibility());
        // Back first leaves selection mode rather than the screen, so the search fragment stays on
        // top.
        main.onBackPressed();
        idle();
        assertTrue(top() instanceof SearchFragment && SearchFragment.normalMode);
        // The long press only enters selection mode. The clicks then select rows 0 and 1, which is
        // why the share carries two streams and the later delete removes only Beach.
        row(list, 0).performLongClick();
        row(list, 0).performClick();
        row(list, 1).performClick();
        click(R.id.imgShareSearch);
        // The started activity is a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Sharing also ends selection mode and hides the multi-select bar.
        assertTrue(SearchFragment.normalMode);
        assertEquals(View.GONE, view(R.id.layoutMultilSearch).getVisibility());

        row(list, 0).performLongClick();
        row(list, 0).performClick();
        click(R.id.imgDeleteSearch);
        // Confirming in the delete dialog removes only the selected file.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        idle();
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(beach.exists());
        assertTrue(day.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        main.onBackPressed();
        idle();
        // Back on the studio, its video page reloads and counts the two remaining videos.
        assertEquals(2, ((RecyclerView) ((ViewPager) view(R.id.viewpager)).getChildAt(0)).getAdapter().getItemCount());
    }
}
