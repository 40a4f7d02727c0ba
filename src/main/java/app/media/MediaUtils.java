/*
 * Static helpers for the app's media files. They filter typed names, read duration and tags
 * through MediaMetadataRetriever, and build fixed pick lists of effect and glitch entries. They
 * also scan the app's Video and Photo folders on external storage into sorted VideoItem and
 * PhotoItem lists, share files through chooser intents, ask the media scanner to index files, and
 * format byte counts. loadVideos and loadVideoItem share one path from metadata to item: read
 * artist, album and duration, replace blanks with "Unknown", and build an item only when duration
 * and file length are both positive. The only shared state is the nameFilter instance.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Toast;

import app.model.SelectableItem;

import com.bs.videoeffects.bean.PhotoItem;
import com.bs.videoeffects.bean.VideoItem;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * contains utilities functions for share and get details about any media file
 */
public class MediaUtils {
    /**
     * If any character in the inserted range is not a letter, digit, underscore, hyphen or space,
     * the whole insertion is replaced by "". Returning null keeps the input as typed. Pasting
     * "my.clip" is dropped entirely, while "my clip_1" is kept.
     */
    public static InputFilter nameFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i))) {
                if (!Character.toString(source.charAt(i)).equals("_")) {
                    if (!Character.toString(source.charAt(i)).equals("-")) {
                        if (!Character.toString(source.charAt(i)).equals(" ")) {
                            return "";
                        }
                    }
                }
            }

        }
        return null;
    };

    /**
     * Returns the duration in milliseconds, or -1 if it cannot be read.
     */
    public static int getDuration(String dataPath) throws IOException {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(dataPath);
            // A missing duration key yields null, and Integer.valueOf then throws
            // NumberFormatException, which the catch turns into -1.
            return Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception x) {
            x.printStackTrace();
            metadataRetriever.release();
            return -1;
        } finally {
            // Runs after both the success return and the -1 return.
            metadataRetriever.release();
        }
    }

    /**
     * Returns 59 unselected entries: "None" first, then E1 through E58, each paired with its
     * drawable. A null context gives an empty list; the context is not used otherwise.
     */
    public static List<SelectableItem> getEffectItems(Context context) {
        List<SelectableItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }
        items.add(new SelectableItem(R.drawable.e_none_2, "None", false));
        items.add(new SelectableItem(R.drawable.e1, "E1", false));
        items.add(new SelectableItem(R.drawable.e2, "E2", false));
        items.add(new SelectableItem(R.drawable.e3, "E3", false));
        items.add(new SelectableItem(R.drawable.e4, "E4", false));
        items.add(new SelectableItem(R.drawable.e5, "E5", false));
        items.add(new SelectableItem(R.drawable.e6, "E6", false));
        items.add(new SelectableItem(R.drawable.e7, "E7", false));
        items.add(new SelectableItem(R.drawable.e8, "E8", false));
        items.add(new SelectableItem(R.drawable.e9, "E9", false));
        items.add(new SelectableItem(R.drawable.e10, "E10", false));
        items.add(new SelectableItem(R.drawable.e11, "E11", false));
        items.add(new SelectableItem(R.drawable.e12, "E12", false));
        items.add(new SelectableItem(R.drawable.e13, "E13", false));
        items.add(new SelectableItem(R.drawable.e14, "E14", false));
        items.add(new SelectableItem(R.drawable.e15, "E15", false));
        items.add(new SelectableItem(R.drawable.e16, "E16", false));
        items.add(new SelectableItem(R.drawable.e17, "E17", false));
        items.add(new SelectableItem(R.drawable.e18, "E18", false));
        items.add(new SelectableItem(R.drawable.e19, "E19", false));
        items.add(new SelectableItem(R.drawable.e20, "E20", false));
        items.add(new SelectableItem(R.drawable.e21, "E21", false));
        items.add(new SelectableItem(R.drawable.e22, "E22", false));
        items.add(new SelectableItem(R.drawable.e23, "E23", false));
        items.add(new SelectableItem(R.drawable.e24, "E24", false));
        items.add(new SelectableItem(R.drawable.e25, "E25", false));
        items.add(new SelectableItem(R.drawable.e26, "E26", false));
        items.add(new SelectableItem(R.drawable.e27, "E27", false));
        items.add(new SelectableItem(R.drawable.e28, "E28", false));
        items.add(new SelectableItem(R.drawable.e29, "E29", false));
        items.add(new SelectableItem(R.drawable.e30, "E30", false));
        items.add(new SelectableItem(R.drawable.e31, "E31", false));
        items.add(new SelectableItem(R.drawable.e32, "E32", false));
        items.add(new SelectableItem(R.drawable.e33, "E33", false));
        items.add(new SelectableItem(R.drawable.e34, "E34", false));
        items.add(new SelectableItem(R.drawable.e35, "E35", false));
        items.add(new SelectableItem(R.drawable.e36, "E36", false));
        items.add(new SelectableItem(R.drawable.e37, "E37", false));
        items.add(new SelectableItem(R.drawable.e38, "E38", false));
        items.add(new SelectableItem(R.drawable.e39, "E39", false));
        items.add(new SelectableItem(R.drawable.e40, "E40", false));
        items.add(new SelectableItem(R.drawable.e41, "E41", false));
        items.add(new SelectableItem(R.drawable.e42, "E42", false));
        items.add(new SelectableItem(R.drawable.e43, "E43", false));
        items.add(new SelectableItem(R.drawable.e44, "E44", false));
        items.add(new SelectableItem(R.drawable.e45, "E45", false));
        items.add(new SelectableItem(R.drawable.e46, "E46", false));
        items.add(new SelectableItem(R.drawable.e47, "E47", false));
        items.add(new SelectableItem(R.drawable.e48, "E48", false));
        items.add(new SelectableItem(R.drawable.e49, "E49", false));
        items.add(new SelectableItem(R.drawable.e50, "E50", false));
        items.add(new SelectableItem(R.drawable.e51, "E51", false));
        items.add(new SelectableItem(R.drawable.e52, "E52", false));
        items.add(new SelectableItem(R.drawable.e53, "E53", false));
        items.add(new SelectableItem(R.drawable.e54, "E54", false));
        items.add(new SelectableItem(R.drawable.e55, "E55", false));
        items.add(new SelectableItem(R.drawable.e56, "E56", false));
        items.add(new SelectableItem(R.drawable.e57, "E57", false));
        items.add(new SelectableItem(R.drawable.e58, "E58", false));
        return items;
    }

    /**
     * Returns 56 unselected entries: "None", then GH1 through GH55. The labels count up by
     * position, while the drawables do not follow the same numbering; for example, GH6 shows g55
     * and GH14 shows g6.
     */
    public static List<SelectableItem> getGlitchItems(Context context) {
        List<SelectableItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }
        items.add(new SelectableItem(R.drawable.e_none, "None", false));
        items.add(new SelectableItem(R.drawable.g1, "GH1", false));
        items.add(new SelectableItem(R.drawable.g2, "GH2", false));
        items.add(new SelectableItem(R.drawable.g3, "GH3", false));
        items.add(new SelectableItem(R.drawable.g4, "GH4", false));
        items.add(new SelectableItem(R.drawable.g5, "GH5", false));
        items.add(new SelectableItem(R.drawable.g55, "GH6", false));
        items.add(new SelectableItem(R.drawable.g56, "GH7", false));
        items.add(new SelectableItem(R.drawable.g57, "GH8", false));
        items.add(new SelectableItem(R.drawable.g58, "GH9", false));
        items.add(new SelectableItem(R.drawable.g59, "GH10", false));
        items.add(new SelectableItem(R.drawable.g60, "GH11", false));
        items.add(new SelectableItem(R.drawable.g61, "GH12", false));
        items.add(new SelectableItem(R.drawable.g62, "GH13", false));
        items.add(new SelectableItem(R.drawable.g6, "GH14", false));
        items.add(new SelectableItem(R.drawable.g7, "GH15", false));
        items.add(new SelectableItem(R.drawable.g8, "GH16", false));
        items.add(new SelectableItem(R.drawable.g9, "GH17", false));
        items.add(new SelectableItem(R.drawable.g10, "GH18", false));
        items.add(new SelectableItem(R.drawable.g11, "GH19", false));
        items.add(new SelectableItem(R.drawable.g12, "GH20", false));
        items.add(new SelectableItem(R.drawable.g14, "GH21", false));
        items.add(new SelectableItem(R.drawable.g15, "GH22", false));
        items.add(new SelectableItem(R.drawable.g16, "GH23", false));
        items.add(new SelectableItem(R.drawable.g17, "GH24", false));
        items.add(new SelectableItem(R.drawable.g18, "GH25", false));
        items.add(new SelectableItem(R.drawable.g19, "GH26", false));
        items.add(new SelectableItem(R.drawable.g20, "GH27", false));
        items.add(new SelectableItem(R.drawable.g21, "GH28", false));
        items.add(new SelectableItem(R.drawable.g22, "GH29", false));
        items.add(new SelectableItem(R.drawable.g23, "GH30", false));
        items.add(new SelectableItem(R.drawable.g25, "GH31", false));
        items.add(new SelectableItem(R.drawable.g27, "GH32", false));
        items.add(new SelectableItem(R.drawable.g28, "GH33", false));
        items.add(new SelectableItem(R.drawable.g30, "GH34", false));
        items.add(new SelectableItem(R.drawable.g31, "GH35", false));
        items.add(new SelectableItem(R.drawable.g32, "GH36", false));
        items.add(new SelectableItem(R.drawable.g33, "GH37", false));
        items.add(new SelectableItem(R.drawable.g34, "GH38", false));
        items.add(new SelectableItem(R.drawable.g35, "GH39", false));
        items.add(new SelectableItem(R.drawable.g36, "GH40", false));
        items.add(new SelectableItem(R.drawable.g38, "GH41", false));
        items.add(new SelectableItem(R.drawable.g39, "GH42", false));
        items.add(new SelectableItem(R.drawable.g40, "GH43", false));
        items.add(new SelectableItem(R.drawable.g41, "GH44", false));
        items.add(new SelectableItem(R.drawable.g42, "GH45", false));
        items.add(new SelectableItem(R.drawable.g43, "GH46", false));
        items.add(new SelectableItem(R.drawable.g44, "GH47", false));
        items.add(new SelectableItem(R.drawable.g45, "GH48", false));
        items.add(new SelectableItem(R.drawable.g46, "GH49", false));
        items.add(new SelectableItem(R.drawable.g47, "GH50", false));
        items.add(new SelectableItem(R.drawable.g48, "GH51", false));
        items.add(new SelectableItem(R.drawable.g49, "GH52", false));
        items.add(new SelectableItem(R.drawable.g52, "GH53", false));
        items.add(new SelectableItem(R.drawable.g53, "GH54", false));
        items.add(new SelectableItem(R.drawable.g54, "GH55", false));
        return items;
    }

    public static boolean fileExists(String fileName) {
        File f = new File(fileName);
        return f.exists();
    }

    /**
     * Sends one stream with the wildcard MIME type through a chooser titled by R.string.share. A
     * null uri does nothing, and any exception from building or starting the intent is printed and
     * dropped.
     */
    public static void shareUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Reads only the top level of the Video folder; subfolders are not visited, unlike loadPhotos.
     * One retriever is reused for every file and released on both exits.
     */
    public static List<VideoItem> loadVideos(Context context) {
        List<VideoItem> videos = new ArrayList<>();
        if (context == null) {
            return videos;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/GlitchVideoEffects/Video/";

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or not a readable directory.
        if (files == null) {
            try { metadataRetriever.release(); } catch (IOException x) { x.printStackTrace(); }
            return videos;
        }
        for (File f : files) {
            // The path is lower-cased so that ".MP4" also matches.
            if (f.getAbsolutePath().toLowerCase().endsWith(".mp4")) {
                String dataPath = f.getAbsolutePath();
                String name = stripExtension(f.getName());

                String artistName = null, albumName = null;
                // Both stay 0 if the metadata read fails, which sends the file to the delete
                // branch below.
                long duration = 0, modified = 0;
                try {
                    metadataRetriever.setDataSource(dataPath);
                    artistName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    albumName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    // A missing duration makes Long.valueOf throw NumberFormatException, a
                    // RuntimeException caught below, so duration stays 0.
                    duration = Long.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    modified = f.lastModified();
                } catch (RuntimeException x) {
                    x.printStackTrace();
                    artistName = "Unknown";
                    albumName = "Unknown";
                }

                if (TextUtils.isEmpty(dataPath)) {
                    continue;
                }

                if (!new File(dataPath).exists()) {
                    continue;
                }
                if (TextUtils.isEmpty(name)) {
                    // stripExtension turns a file named ".mp4" into "", which gets this
                    // placeholder.
                    name = "Song Unknown";
                }

                if (TextUtils.isEmpty(albumName)) {
                    albumName = "Unknown";
                }
                if (TextUtils.isEmpty(artistName)) {
                    artistName = "Unknown";
                }
                String size = MediaUtils.formatFileSize(f.length());
                VideoItem di = null;
                // A file with no readable duration or zero length is deleted from disk, so every
                // load also removes such files from the folder.
                if (duration > 0 && f.length() > 0) {
                    // The id is always 0 and the empty string fills a field these lists never set.
                    di = new VideoItem(0, name, artistName, albumName, dataPath, duration, "", size, modified);
                    di.selected = false;
                    videos.add(di);
                } else {
                    f.delete();
                }
            }
        }
        // The order comes from VideoItem's own compareTo.
        Collections.sort(videos);
        try { metadataRetriever.release(); } catch (IOException x) { x.printStackTrace(); }
        return videos;
    }

    /**
     * Wraps the varargs into an ArrayList for EXTRA_STREAM. A null array does nothing, but an
     * empty one still opens the chooser with no files.
     */
    public static void shareUris(Context context, Uri... uris) {
        if (uris == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            intent.setType("*/*");
            ArrayList<Uri> files = new ArrayList<>();
            Collections.addAll(files, uris);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Same as shareUris, but it passes the caller's list to the intent as given.
     */
    public static void shareUriList(Context context, ArrayList<Uri> uriList) {
        if (uriList == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Builds an image share for one fixed package and makes it explicit by picking the first
     * matching activity. If none is installed it shows a toast instead. There is no try block
     * here, so exceptions from the URI helper or startActivity reach the caller.
     */
    public static void shareToInstagram(Context context, File shareFile, String msg) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        Uri uri = FileUriHelper.getUriForFile(context, shareFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage("com.instagram.android");
        boolean found = false;
        // MATCH_DEFAULT_ONLY limits results to activities accepting CATEGORY_DEFAULT, which
        // startActivity adds to implicit intents.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (info.activityInfo.packageName.startsWith("com.instagram.android")) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                found = true;
                break;
            }
        }
        if (!found) {
            Toast.makeText(context, context.getString(R.string.canot_find_instagram), Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Asks the media scanner to index the given files.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void scanMediaFiles(Context context, String... mediaFilePath) {
        try {
            // Below KitKat it broadcasts a mount of the whole external storage root and ignores
            // mediaFilePath. From KitKat on, only the given paths are scanned, and the callback
            // logs each path and its resulting uri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } else {
                MediaScannerConnection.scanFile(context,
                        mediaFilePath,
                        null,
                        (path, uri) -> {
                            AppLog.log("ExternalStorage", "Scanned " + path + ":");
                            AppLog.log("ExternalStorage", "-> uri=" + uri);
                        });
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Example: 5,000,000 bytes gives 5,000,000/1024 = 4882, then 4882/1024 ≈ 4.77, formatted as
     * "4.8 MB". Example: 3,221,225,472 bytes gives 3 after three divisions, shown as "3 GB". Any
     * size of 1024 bytes or less stays at 0 and shows "0 KB". The "###.#" pattern keeps at most
     * one decimal and drops a trailing zero.
     */
    public static String formatFileSize(long fileSizeInByte) {
        DecimalFormat decim = new DecimalFormat("###.#");
        float num = 0;
        String typ = " KB";
        if (fileSizeInByte > 1024) {
            // This is long division, so the remainder is lost before the value becomes a float:
            // 2047 bytes gives 1 and shows "1 KB".
            num = (fileSizeInByte / 1024);
            if (num > 1024) {
                num = num / 1024;
                if (num > 1024) {
                    num = num / 1024;
                    typ = " GB";
                } else {
                    typ = " MB";
                }
            }
        }
        return decim.format(num) + typ;
    }

    /**
     * Unlike loadVideos, this walks subfolders and removes nothing. A null context gives a new
     * empty list.
     */
    public static List<PhotoItem> loadPhotos(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GlitchVideoEffects/Photo/";
        File dir = new File(path);
        List<PhotoItem> photos = new ArrayList<>();
        collectPhotos(dir, photos);
        Collections.sort(photos);
        return photos;
    }

    /**
     * Depth-first and appending to the caller's list, so repeated calls on the same list add
     * duplicates. Only names ending in ".jpg" in any case match; ".jpeg" does not. The create time
     * is the file's last-modified time.
     */
    public static void collectPhotos(File dir, List<PhotoItem> photos) {
        File[] children = dir.listFiles();
        if(children == null){
            return;
        }
        for (File f : children) {
            if(f==null){
                continue;
            }
            if(f.isDirectory()){
                collectPhotos(f,photos);
                continue;
            }
            if (f.getAbsolutePath().toLowerCase().endsWith(".jpg")) {
                String name = stripExtension(f.getName());
                String dataPath = f.getAbsolutePath();
                long dateAdded = f.lastModified();
                String size = MediaUtils.formatFileSize(f.length());
                PhotoItem pi = new PhotoItem();
                pi.setName(name);
                pi.setPath(dataPath);
                pi.setCreateTime(dateAdded);
                pi.setSize(size);
                pi.selected = false;
                photos.add(pi);
            }
        }
    }

    /**
     * "clip.final.mp4" gives "clip.final" because the last dot wins. With no dot, lastIndexOf
     * gives -1, substring throws, and the catch returns the whole name. ".mp4" gives "". A null
     * name throws before the try.
     */
    public static String stripExtension(String fileName) {
        String name = "";
        int dotIndex = fileName.lastIndexOf(".");
        try {
            name = fileName.substring(0, dotIndex);
        } catch (Exception x) {
            x.printStackTrace();
            name = fileName;
        }
        return name;
    }

    /**
     * Single-file version of the loadVideos path. It returns null for a null context, a missing
     * file, or zero duration or length, and it deletes nothing. It passes 0 as the modified time.
     */
    public static VideoItem loadVideoItem(Context context, String path) throws IOException {
        if (context == null) {
            return null;
        }
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

        String name = stripExtension(f.getName());
        String artistName = null, albumName = null;
        long duration = 0;
        try {
            metadataRetriever.setDataSource(path);
            artistName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            albumName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            // A missing duration throws NumberFormatException here, so duration stays 0 and the
            // method returns null below.
            duration = Long.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException x) {
            x.printStackTrace();
            artistName = "Unknown";
            albumName = "Unknown";
        }

        if (TextUtils.isEmpty(path)) {
            metadataRetriever.release();
            return null;
        }

        if (!new File(path).exists()) {
            metadataRetriever.release();
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            name = "Song Unknown";
        }

        if (TextUtils.isEmpty(albumName)) {
            albumName = "Unknown";
        }
        if (TextUtils.isEmpty(artistName)) {
            artistName = "Unknown";
        }
        String size = MediaUtils.formatFileSize(f.length());
        VideoItem di = null;
        if (duration > 0 && f.length() > 0) {
            di = new VideoItem(0, name, artistName, albumName, path, duration, "", size, 0);
        }
        // Released on every path after the retriever is created, including the two early returns
        // above.
        metadataRetriever.release();
        return di;
    }
}
