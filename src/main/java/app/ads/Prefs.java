/*
 * Static helpers over one private SharedPreferences file that holds the state the rate, pro and
 * exit dialogs check before showing. Each call opens the file through getPreferences, so this
 * class caches nothing, and every setter edits one key and applies it asynchronously. Timestamps
 * are System.currentTimeMillis() at the moment of the call, and an unset timestamp or count reads
 * as 0.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the rate, pro and exit dialogs, all kept in one file. The rate flag has two pairs
 * of names (enabled/active) for one key that defaults to true.
 */
public final class Prefs {
    /**
     * Every key below lives in this one file, so clearing the file resets the state of all three
     * dialogs at once.
     */
    private static final String FILE = "app_ads_prefs";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_REMIND_DATE = "remind_date";
    private static final String KEY_RATE_ACTIVE = "rate_active";
    private static final String KEY_PRO_DIALOG_DATE = "pro_dialog_date";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isRateActive(Context context) {
        return getPreferences(context).getBoolean(KEY_RATE_ACTIVE, true);
    }

    public static void setRateActive(Context context, boolean active) {
        getPreferences(context).edit().putBoolean(KEY_RATE_ACTIVE, active).apply();
    }

    public static boolean isRateEnabled(Context context) {
        return isRateActive(context);
    }

    public static void setRateEnabled(Context context, boolean enabled) {
        setRateActive(context, enabled);
    }

    public static boolean isFirstLaunch(Context context) {
        // Goes by whether the key exists, not by its value: every run before setInstallDate has
        // been called counts as a first launch, whatever count or rate flag is stored.
        return !getPreferences(context).contains(KEY_INSTALL_DATE);
    }

    public static long getInstallDate(Context context) {
        // Reads 0 until setInstallDate runs, so the current time minus this value is very large on
        // a first launch.
        return getPreferences(context).getLong(KEY_INSTALL_DATE, 0);
    }

    public static void setInstallDate(Context context) {
        getPreferences(context).edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).apply();
    }

    public static int getLaunchCount(Context context) {
        return getPreferences(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        // Stores the given total as is; nothing here increments, so callers read getLaunchCount,
        // add, and write the sum back.
        getPreferences(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    public static long getRemindDate(Context context) {
        return getPreferences(context).getLong(KEY_REMIND_DATE, 0);
    }

    public static void remindLater(Context context) {
        // Restarts the remind interval from now; getRemindDate reads 0 until the first call.
        getPreferences(context).edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply();
    }

    public static long getProDialogDate(Context context) {
        return getPreferences(context).getLong(KEY_PRO_DIALOG_DATE, 0);
    }

    public static void setProDialogDate(Context context) {
        getPreferences(context).edit().putLong(KEY_PRO_DIALOG_DATE, System.currentTimeMillis()).apply();
    }

    public static void saveAdUnitId(Context context, String adUnitId) {
        getPreferences(context).edit().putString("ad_unit_id", adUnitId).apply();
    }

    public static void saveTitle(Context context, String title) {
        getPreferences(context).edit().putString("title", title).apply();
    }

    public static void saveNoteText(Context context, String text) {
        getPreferences(context).edit().putString("note_text", text).apply();
    }

    /**
     * Every setter already applies its change, so this only waits for pending writes.
     */
    public static void save(Context context) {
        // Unlike the setters' apply(), commit() blocks the calling thread until it returns.
        getPreferences(context).edit().commit();
    }
}
