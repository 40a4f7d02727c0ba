/*
 * Builds the picker's album list from one MediaStore Files query and tracks the user's picks in
 * MediaPickerActivity.selectedMedia, a shared static list. loadAlbums reads
 * MediaPickerActivity.mediaType to choose the query. It marks each row selected by comparing its
 * path with that list, then regroups the sorted rows by bucket. addSelection and removeSelection
 * edit the same list, so an item's selected flag matches the list only as of the last load.
 * Selection identity is the file path, not the object.
 */
package app.gallery.picker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.bean.AlbumItem;
import app.media.constant.MediaTypes;

import com.bs.mygallery.bean.FileItemMedia;
import com.bs.mygallery.ui.activity.MediaPickerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images and videos from the MediaStore into albums, and keeps the picker's
 * selection.
 */
public class MediaSelector {

    public static final long ALL_ALBUM_ID = -1;
    public static final String ALL_ALBUM_NAME = "All media";

    /**
     * Album 0 is "All media" (selected), then one album per bucket. Items are of
     * MediaPickerActivity.mediaType (0 images, 1 videos, 2 both), newest first; a bucket album
     * holds the same item instances as album 0. Always returns at least album 0.
     */
    public static List<AlbumItem> loadAlbums(Context context) {
        List<FileItemMedia> all = new ArrayList<>();
        // A linked map whose entry for each bucket is set only from the first row of that bucket;
        // later rows never overwrite the name.
        Map<Long, String> bucketNames = new LinkedHashMap<>();
        // Holds each item's bucket id so the items can be regrouped after the sort.
        Map<FileItemMedia, Long> bucketOf = new HashMap<>();
        String selection;
        String[] args;
        // The selection args hold the numeric MEDIA_TYPE constants as strings; any mediaType other
        // than image or video takes the both-types branch.
        if (MediaPickerActivity.mediaType == MediaPickerActivity.MEDIA_TYPE_IMAGE) {
            selection = "media_type=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        } else if (MediaPickerActivity.mediaType == MediaPickerActivity.MEDIA_TYPE_VIDEO) {
            selection = "media_type=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            selection = "media_type=? OR media_type=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }
        // A null projection fetches every column, so each read below goes through getString or
        // getLong, which give null or 0 for an absent column instead of throwing. No sort order is
        // requested; ordering happens after the loop.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = getString(cursor, "_data");
                // Rows without a _data path are skipped, since the path is both the item's file
                // and its selection key.
                if (path == null) {
                    continue;
                }
                String mimeType = getString(cursor, "mime_type");
                // A row is a video if MediaStore says so or its MIME type starts with video/; for
                // example, a row typed as an image with mime video/mp4 becomes TYPE_VIDEO.
                int type = getLong(cursor, "media_type") == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        || (mimeType != null && mimeType.startsWith("video/")) ? MediaTypes.TYPE_VIDEO : MediaTypes.TYPE_IMAGE;
                FileItemMedia item = new FileItemMedia(getString(cursor, "_display_name"), path,
                        getLong(cursor, "_size"), mimeType, getLong(cursor, "date_added"),
                        type, getLong(cursor, "duration"), getString(cursor, "title"), path, isSelected(path));
                all.add(item);
                long bucketId = getLong(cursor, "bucket_id");
                bucketOf.put(item, bucketId);
                if (!bucketNames.containsKey(bucketId)) {
                    bucketNames.put(bucketId, getString(cursor, "bucket_display_name"));
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        // Sorting before grouping gives each bucket album the same order as album 0.
        Collections.sort(all);
        List<AlbumItem> albums = new ArrayList<>();
        albums.add(new AlbumItem(ALL_ALBUM_ID, ALL_ALBUM_NAME, all, true));
        Map<Long, AlbumItem> buckets = new LinkedHashMap<>();
        // Bucket albums are appended after album 0 in the order their first item appears in the
        // sorted list.
        for (FileItemMedia item : all) {
            Long bucketId = bucketOf.get(item);
            AlbumItem album = buckets.get(bucketId);
            if (album == null) {
                album = new AlbumItem(bucketId, bucketNames.get(bucketId), new ArrayList<>(), false);
                buckets.put(bucketId, album);
                albums.add(album);
            }
            album.getItems().add(item);
        }
        return albums;
    }

    public static void addSelection(Context context, FileItemMedia item) {
        // If an entry with the same path is already present, nothing is added, even when it is a
        // different instance.
        if (indexOf(item.getPath()) < 0) {
            MediaPickerActivity.selectedMedia.add(item);
        }
    }

    public static void removeSelection(Context context, FileItemMedia item) {
        int index;
        // Repeats until no entry has the path, so every duplicate is removed, not just the first.
        while ((index = indexOf(item.getPath())) >= 0) {
            MediaPickerActivity.selectedMedia.remove(index);
        }
    }

    private static boolean isSelected(String path) {
        // A null selectedMedia counts as nothing selected; indexOf itself needs a non-null list.
        return MediaPickerActivity.selectedMedia != null && indexOf(path) >= 0;
    }

    private static int indexOf(String path) {
        List<FileItemMedia> selected = MediaPickerActivity.selectedMedia;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 when the cursor lacks the column, and null is returned then.
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent column and an SQL NULL both read as 0; for example, an image row with no
        // duration gets 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
