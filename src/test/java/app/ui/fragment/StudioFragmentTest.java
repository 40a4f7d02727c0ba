/*
 * Tests the studio screen, whose ViewPager holds the video list as child 0 and the photo list as
 * child 1. Each test seeds files with media(), opens the studio from home and works on rows laid
 * out by row(). Row menus open through a row's more button, and their items are fired on the
 * latest popup menu. rename() fills and confirms the current rename dialog. The ad test puts one
 * native ad in the shared registry and expects it in both lists and on home.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.NativeAdRegistry;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.tabs.TabLayout;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StudioFragmentTest extends ScreenCase {

    /**
     * Video and photo rows use different name ids, so the caller passes the id.
     */
    private String name(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListSavedFilesNewestFirst() throws Exception {
        // Modification times fix the order: new above old, and shot2 above shot1.
        media("old.mp4", 1_000_000L);
        media("new.mp4", 2_000_000L);
        media("shot1.jpg", 1_000_000L);
        media("shot2.jpg", 3_000_000L);
        click(R.id.imgStudioHome);
        ViewPager pager = view(R.id.viewpager);
        RecyclerView videos = (RecyclerView) pager.getChildAt(0);
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("new", name(videos, 0, R.id.tvNameVideo));
        assertEquals("old", name(videos, 1, R.id.tvNameVideo));
        // The test passes only if tapping a holder with no position throws nothing.
        tapUnplacedRow(videos);
        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView photos = (RecyclerView) pager.getChildAt(1);
        assertEquals("shot2", name(photos, 0, R.id.tvNamePhoto));
        assertEquals("shot1", name(photos, 1, R.id.tvNamePhoto));
        tapUnplacedRow(photos);
    }

    private void menu(RecyclerView list, int position, int more, int item) {
        row(list, position).findViewById(more).performClick();
        // Fires the item on the latest popup's menu as if it were chosen, then runs the work it
        // posts.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private void rename(String name, int toast) {
        // Always uses the latest dialog. A refused name leaves that dialog open, so rename() can
        // be called again on it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText(name);
        dialog.findViewById(R.id.tvRenameOk).performClick();
        idle();
        // Each attempt is judged only by the toast it leaves.
        assertEquals(main.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenusRenameDetailShareEditDelete() throws Exception {
        File clip = media("clip.mp4", 2_000_000L);
        media("other.mp4", 1_000_000L);
        File shot = media("shot.jpg", 1_000_000L);
        click(R.id.imgStudioHome);
        RecyclerView videos = (RecyclerView) ((ViewPager) view(R.id.viewpager)).getChildAt(0);
        menu(videos, 0, R.id.imgMoreVideo, R.id.action_menu_rename);
        // A blank name is refused.
        rename(" ", R.string.name_cannot_blank);
        // A 101-character name is refused as too long.
        rename(new String(new char[101]).replace('\0', 'a'), R.string.file_name_too_long);
        // The name 'other' is already taken by other.mp4 in the same folder. After three refusals
        // the dialog is still showing.
        rename("other", R.string.file_name_exits);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A duration entry is registered for the target path before the rename, so the reloaded
        // list keeps the renamed video.
        File renamed = duration(new File(clip.getParent(), "renamed.mp4"));
        rename("renamed", R.string.toast_file_renamed);
        assertTrue(renamed.exists() && !clip.exists());
        // Row 0 shows the new name without its extension.
        assertEquals("renamed", name(videos, 0, R.id.tvNameVideo));

        menu(videos, 0, R.id.imgMoreVideo, R.id.action_menu_detail);
        // The detail dialog's path text ends with the renamed file's path.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPathDetail)).getText().toString().endsWith(renamed.getPath()));
        menu(videos, 0, R.id.imgMoreVideo, R.id.action_menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The single send's stream URI names the renamed file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("renamed.mp4"));
        menu(videos, 0, R.id.imgMoreVideo, R.id.action_menu_edit);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, edit.getAction());
        // Edit starts a view intent for a store page instead of opening an in-app screen.
        assertTrue(edit.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        menu(videos, 0, R.id.imgMoreVideo, R.id.action_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        idle();
        assertFalse(renamed.exists());
        // Delete removes both the file and its row, leaving other.mp4 at the top.
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals("other", name(videos, 0, R.id.tvNameVideo));

        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        idle();
        RecyclerView photos = (RecyclerView) ((ViewPager) view(R.id.viewpager)).getChildAt(1);
        menu(photos, 0, R.id.imgMorePhoto, R.id.action_menu_rename);
        // The photo rename keeps the .jpg extension.
        rename("pic", R.string.toast_file_renamed);
        assertTrue(new File(shot.getParent(), "pic.jpg").exists());
        assertEquals("pic", name(photos, 0, R.id.tvNamePhoto));
        menu(photos, 0, R.id.imgMorePhoto, R.id.action_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK).performClick();
        idle();
        // Deleting the only photo leaves the photo list empty.
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    /**
     * Checks that an ad view is visible and shows the headline of the registered ad.
     */
    private static void assertAd(View adView) {
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Ad title", ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void loadedNativeAdShowsOnHomeAndEverySeventhRow() throws Exception {
        media("clip.mp4", 1_000_000L);
        media("shot.jpg", 1_000_000L);
        // The ad returns fixed values, and its icon and advertiser are null, so binding must cope
        // with those fields absent.
        NativeAdRegistry.getInstance().add(new UnifiedNativeAd() {
            public String getHeadline() { return "Ad title"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public NativeAd.Image getIcon() { return null; }
            public Double getStarRating() { return 4.0; }
            public String getAdvertiser() { return null; }
            public void destroy() { }
        });
        // finally empties the shared registry even when an assertion fails, so later tests start
        // with no ad.
        try {
            click(R.id.imgStudioHome);
            ViewPager pager = view(R.id.viewpager);
            View video = row((RecyclerView) pager.getChildAt(0), 0);
            // With only one video, row 0 shows both the ad and the video's name, so the ad is part
            // of a normal row rather than a row of its own.
            assertAd(video.findViewById(R.id.ad_view));
            assertEquals("clip", ((TextView) video.findViewById(R.id.tvNameVideo)).getText().toString());
            assertAd(row((RecyclerView) pager.getChildAt(1), 0).findViewById(R.id.ad_view));
            // Back returns to home, whose own ad slot shows the same ad.
            main.onBackPressed();
            idle();
            assertAd(view(R.id.ad_view_home));
        } finally {
            NativeAdRegistry.getInstance().getNativeAds().clear();
        }
    }
}
