package com.bs.mygallery.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.R;
import app.gallery.picker.ui.PreviewFragment;

import com.bs.mygallery.bean.FileItemMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {

    /** The device's media store: two images and a video in two folders. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_display_name", "mime_type", "media_type",
                    "bucket_id", "bucket_display_name", "date_added", "duration"});
            Object[][] rows = {{"/s/Camera/a.jpg", "a.jpg", "image/jpeg", 1, 1, "Camera", 3, null},
                    {"/s/Camera/b.mp4", "b.mp4", "video/mp4", 3, 1, "Camera", 2, 5000},
                    {"/s/Shots/c.jpg", "c.jpg", "image/jpeg", 1, 2, "Shots", 1, null}};
            for (Object[] row : rows) {
                if (args == null || Arrays.asList(args).contains(row[3].toString())) cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MediaPickerActivity picker;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        picker.findViewById(id).performClick();
        idle();
    }

    private void clickRow(int listId, int position) {
        ((RecyclerView) picker.findViewById(listId)).getChildAt(position).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    private int shown(int listId) {
        return ((RecyclerView) picker.findViewById(listId)).getChildCount();
    }

    @Test
    public void pickTwoOfThreeAndReturnThem() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPickerActivity.start(caller, 2, MediaPickerActivity.MEDIA_TYPE_BOTH, 17);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);
        ActivityController<MediaPickerActivity> controller = Robolectric.buildActivity(MediaPickerActivity.class, started.intent).setup();
        picker = controller.get();
        idle();

        click(R.id.imgAccept);
        assertEquals(picker.getString(R.string.no_file_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertEquals("All media", text(R.id.tvAlbum));
        assertEquals(3, shown(R.id.recyclerView));

        click(R.id.layoutShowAlbum);
        assertEquals(3, shown(R.id.rvAlbum));
        for (int list : new int[]{R.id.recyclerView, R.id.rvAlbum}) { // rows not placed, as while removed, ignore taps
            RecyclerView view = picker.findViewById(list);
            view.getAdapter().onCreateViewHolder(view, 0).itemView.performClick();
        }
        clickRow(R.id.rvAlbum, 2);
        assertEquals("Shots", text(R.id.tvAlbum));
        assertEquals(1, shown(R.id.recyclerView));
        assertEquals(View.GONE, picker.findViewById(R.id.viewAlbum).getVisibility());
        click(R.id.layoutShowAlbum);
        clickRow(R.id.rvAlbum, 0);
        assertEquals(3, shown(R.id.recyclerView));

        for (int i = 0; i < 3; i++) {
            clickRow(R.id.recyclerView, i);
            assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.mediaLayout) instanceof PreviewFragment);
            click(R.id.imgCheckedPreview);
            if (i == 1) { // the video: a rotation keeps the preview and the picks; its external player
                picker = controller.recreate().get();
                idle();
                assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.mediaLayout) instanceof PreviewFragment);
                assertEquals(2, picker.getSupportFragmentManager().getBackStackEntryCount());
                assertEquals(picker.getString(R.string.media_selected) + " (2)", text(R.id.tvSelectedPreview));
                click(R.id.imgPlay);
                assertEquals(picker.getString(R.string.error_no_video_activity), ShadowToast.getTextOfLatestToast());
            }
            if (i < 2) click(R.id.imgHidePreview);
        }
        assertEquals("You can select at most 2 files", ShadowToast.getTextOfLatestToast());
        assertEquals(picker.getString(R.string.media_selected) + " (2)", text(R.id.tvSelectedPreview));

        click(R.id.imgAcceptPreview);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<FileItemMedia> picked = result.getBundleExtra(MediaPickerActivity.KEY_INTENT_RESULT_FROM_MEDIA)
                .getParcelableArrayList(MediaPickerActivity.KEY_BUNDLE_MEDIA_PICKER);
        assertEquals("/s/Camera/a.jpg", picked.get(0).getPath());
        assertEquals("/s/Camera/b.mp4", picked.get(1).getPath());
    }
}
