/*
 * Gives the absolute path of the primary external storage root, the base the app uses for its
 * media folders.
 */
package app.storage;

import android.os.Environment;

/**
 * Root folder of the app's media (the GlitchVideoEffects folders live under it).
 */
public class StoragePaths {

    /**
     * Read at each call, so it follows the current external storage directory.
     */
    public static String getMediaBase() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
