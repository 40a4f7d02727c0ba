package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import java.util.Date;

/**
 * Helps your app display a rate dialog when it's the right time.
 * <pre><code>
 * if (RateManager.shouldShow(this)){
 *      RateManager.getInstance(this).showDialog(this);
 * }
 * </code></pre>
 */
public final class RateManager {
    /**
     * Defaults when nothing is set: no wait after install, at least one recorded launch, and 99
     * days since the remind date.
     */
    public int minDays = 0;
    public int minLaunches = 1;
    public int promptDays = 99;
    public boolean forceShow = false;
    public int layoutId;
    public RateCallback callback;
    public final Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static RateManager instance;

    /**
     * Only the application context is kept, so the static instance does not hold on to the
     * Activity passed in.
     */
    public RateManager(Context context) {
        appContext = context.getApplicationContext();
        layoutId = R.layout.lib_core_dialog_rate;
    }

    /**
     * @param context used to create the instance if there is none yet
     * @return true if next call {@link #showDialog(Activity)} will be success
     */
    public static boolean shouldShow(Context context) {
        // The first caller's context creates the shared instance; contexts passed on later calls
        // are ignored.
        if (instance == null)
            synchronized (RateManager.class) {
                if (instance == null)
                    instance = new RateManager(context);
            }
        // With forceShow set, the stored conditions are not read at all.
        return instance.forceShow || instance.isRateNeeded();
    }

    /**
     * @param context only its application context is kept
     * @return the shared instance
     */
    public static RateManager getInstance(Context context) {
        if (instance == null)
            synchronized (RateManager.class) {
                if (instance == null)
                    instance = new RateManager(context);
            }
        return instance;
    }

    /**
     * need call {@link #getInstance(Context)} or {@link #shouldShow(Context)} once to init instance
     *
     * @return true if call {@link #showDialog(Activity)} will be success
     */
    public static boolean canShow() {
        // Reads the shared instance directly, so getInstance or shouldShow must have run first.
        return instance.forceShow || instance.isRateNeeded();
    }

    /**
     * Checks if the app is installed long enough before the rate dialog is shown.
     *
     * @return True if the installed days are bigger or same as the minimum installed days.
     */
    private boolean isInstalledLongEnough() {
        final long threshold = Prefs.getInstallDate(appContext);

        return isDaysElapsed(threshold, minDays);
    }

    /**
     * Checks if the app has been launched the required number of times before showing the dialog.
     *
     * @return True if launch count is more or equal to minimum launch count.
     */
    private boolean isLaunchCountReached() {
        return Prefs.getLaunchCount(appContext) >= minLaunches;
    }

    /**
     * Checks if {@link #promptDays} have passed since the stored remind date.
     *
     * @return be used along to {@link #setPromptDays(int)}
     */
    private boolean isPromptIntervalPassed() {
        final long threshold = Prefs.getRemindDate(appContext);

        return isDaysElapsed(threshold, promptDays);
    }

    /**
     * @return true if instance set {@link #setForceShow(boolean)}
     */
    public boolean getForceShow() {
        return forceShow;
    }

    /**
     * Records app launch.
     */
    public void recordLaunch() {
        // The install date is written on the first launch only, so later launches never move it
        // forward.
        if (Prefs.isFirstLaunch(appContext)) {
            Prefs.setInstallDate(appContext);
        }
        Prefs.setLaunchCount(appContext, Prefs.getLaunchCount(appContext) + 1);
    }

    /**
     * Checks the rate state, the launch count, the installed days and the prompt interval.
     *
     * @return True if the dialog needs to be shown.
     */
    public boolean isRateNeeded() {
        // All four conditions must hold; evaluation stops at the first false one, so later
        // preferences are not read.
        return Prefs.isRateActive(appContext) && isLaunchCountReached() && isInstalledLongEnough()
            && isPromptIntervalPassed();
    }

    /**
     * set dialog layout to show
     *
     * @param layoutId dialog layout, 0 keeps the current one
     * @return this instance
     */
    public RateManager setLayoutId(@androidx.annotation.LayoutRes int layoutId) {
        // 0 is ignored, so this cannot reset the layout to an empty one.
        if (layoutId != 0)
            this.layoutId = layoutId;
        return this;
    }

    /**
     * set minimal number of days since install
     *
     * @param minDays number of days
     * @return this instance
     */
    public RateManager setMinDays(int minDays) {
        this.minDays = minDays;
        return this;
    }

    /**
     * set number of days that must pass since the stored remind date
     *
     * @param promptDays number of days
     * @return this instance
     */
    public RateManager setPromptDays(int promptDays) {
        this.promptDays = promptDays;
        return this;
    }

    /**
     * check if the given number of days elapsed since the recorded date.
     *
     * @param recordedDate timestamp record date
     * @param days         number of days
     * @return true if days or more elapsed since the recorded date.
     */
    public static boolean isDaysElapsed(long recordedDate, int days) {
        // The cast to long comes before the multiply: 90 days is 90 × 86,400,000 = 7,776,000,000
        // ms, past the int limit, and int math would already overflow at 25 days. A recordedDate
        // in the future gives a negative difference, so the result is false for any days of 0 or
        // more.
        return new Date().getTime() - recordedDate >= (long) days * 24 * 60 * 60 * 1000;
    }

    /**
     * will be auto check prompt condition(days, launches, rate state)
     *
     * @param activity the activity to show dialog
     * @return true if show success
     */
    public static boolean showIfNeeded(Activity activity) {
        // Returns true whenever the conditions pass, even if showDialog skips a finishing
        // activity.
        final boolean canShow = instance.forceShow || instance.isRateNeeded();
        if (canShow)
            instance.showDialog(activity);
        return canShow;
    }

    /**
     * set minimal number of app launches
     *
     * @param minLaunches number of launches
     * @return this instance
     */
    public RateManager setMinLaunches(int minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    /**
     * Sets the rate state to true.
     */
    public RateManager enableRatePrompt() {
        Prefs.setRateActive(appContext, true);
        return this;
    }

    /**
     * Sets the rate state to true and saves it.
     */
    public RateManager enableRatePromptAndSave() {
        // Same as enableRatePrompt, followed by Prefs.save.
        Prefs.setRateActive(appContext, true);
        Prefs.save(appContext);
        return this;
    }

    /**
     * set rate state value
     *
     * @param active new rate state
     * @return this instance
     */
    public RateManager setRateActive(boolean active) {
        Prefs.setRateActive(appContext, active);
        return this;
    }

    /**
     * set callback passed to the rate dialog
     *
     * @param callback callback of the rate dialog
     * @return this instance
     */
    public RateManager setCallback(RateCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shows the actual dialog.
     *
     * @param activity the parent activity
     */
    public void showDialog(Activity activity) {
        // A finishing activity gets no dialog and no callback.
        if (!activity.isFinishing())
            RateDialog2.showRateDialog(activity, layoutId, callback).show();
    }

    /**
     * let {@link #canShow()} and {@link #shouldShow(Context)} always return true
     *
     * @param forceShow true/false
     * @return this instance
     */
    public RateManager setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }
}
