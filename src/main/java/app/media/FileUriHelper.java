/*
 * Converts between File objects and Uris for the app's media. getUri prefers a FileProvider
 * content uri and falls back to a file uri. getPath turns a uri back into a filesystem path,
 * choosing how by its scheme.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris for the app's files, and file paths back from uris.
 */
public class FileUriHelper {

    /**
     * A content uri from the app's FileProvider (authority packageName + ".provider"); a file uri
     * when the provider does not cover the file.
     */
    public static Uri getUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException x) {
            return Uri.fromFile(file);
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        return getUri(context, file);
    }

    /**
     * The file path of a file uri, a bare path, or a content uri (its _data column, else the uri's
     * path).
     */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A null scheme means the string was a bare path, which is returned unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
        // Reached for other schemes and for content uris without a _data value; for a content uri
        // the returned path is the uri's path component, not necessarily a real file.
        return uri.getPath();
    }
}
