/*
 * Checks multi-select on the studio's second tab. Three photos of different sizes are created
 * through media(), then the studio is opened, the tab selected and multi-select entered. Select
 * all, single-row toggles, share and delete are then driven, and the counter and select-all labels
 * are checked after each step. A share with one file sends ACTION_SEND, and a share with all three
 * carries a three-item EXTRA_STREAM list. Deleting everything empties the list, shows the no-data
 * label and hides select all; after back, the list on the studio's page 1 is empty too.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectFragmentTest extends ScreenCase {

    /**
     * Reads the selected-count label and the select-all label together.
     */
    private void expect(String count, String selectAll) {
        assertEquals(count, ((TextView) view(R.id.tvSelectedFile)).getText().toString());
        assertEquals(selectAll, ((TextView) view(R.id.tvSelectAll)).getText().toString());
    }

    private Intent shared() {
        click(R.id.layoutShareMultil);
        // The started activity is a chooser; the share intent itself is its EXTRA_INTENT extra.
        return shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void selectAllNoneShareAndDeletePhotos() throws Exception {
        File[] files = {media("a.jpg", 3_000_000L), media("b.jpg", 2_000_000L), media("c.jpg", 1_000_000L)};
        click(R.id.imgStudioHome);
        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        idle();
        click(R.id.imgMultilSelectStudio);
        RecyclerView list = view(R.id.rvMultil);
        String none = main.getString(R.string.no_file_selected);
        click(R.id.layoutShareMultil);
        // With nothing selected, both share and delete show the no_file_selected toast. The toasts
        // are reset in between so the second check sees the delete toast.
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.layoutDeleteMultil);
        assertEquals(none, ShadowToast.getTextOfLatestToast());

        click(R.id.tvSelectAll);
        expect("Select files (3)", "Deselect all");
        assertEquals(true, ((CheckBox) row(list, 2).findViewById(R.id.checkboxPhoto)).isChecked());
        // Tapping a row toggles it; one row short of all turns the label back to Select all, and
        // re-selecting it restores Deselect all.
        row(list, 0).performClick();
        expect("Select files (2)", "Select all");
        row(list, 0).performClick();
        expect("Select files (3)", "Deselect all");
        click(R.id.tvSelectAll);
        expect("Select files (0)", "Select all");
        assertFalse(((CheckBox) row(list, 2).findViewById(R.id.checkboxPhoto)).isChecked());

        row(list, 1).performClick();
        assertEquals(Intent.ACTION_SEND, shared().getAction());
        // After row 1 alone was shared, the label reads Select all, so this tap selects all three.
        click(R.id.tvSelectAll);
        List<?> streams = shared().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());

        click(R.id.layoutDeleteMultil);
        // Confirming the dialog deletes every selected file.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        idle();
        for (File f : files) {
            assertFalse(f.exists());
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.tvNoDataMultil).getVisibility());
        assertEquals(View.GONE, view(R.id.tvSelectAll).getVisibility());
        expect("Select files (0)", "Select all");
        main.onBackPressed();
        idle();
        // Page 1 of the studio's pager also shows no items after the deletion.
        assertEquals(0, ((RecyclerView) ((ViewPager) view(R.id.viewpager)).getChildAt(1)).getAdapter().getItemCount());
    }
}
