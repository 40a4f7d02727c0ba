/*
 * Thin wrappers over Log.d: the one-argument methods log under the tag "AppLog", the two-argument
 * ones under the caller's tag, all at debug level.
 */
package app.media;

import android.util.Log;

/**
 * Debug logging.
 */
public class AppLog {

    public static final String TAG = "AppLog";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }
}
