package app.ads;

import android.app.Activity;

public class RateDialog {
    public ExitDialog prompt;
    public RateCallback callback;
    public Activity activity;
    public boolean skipPrompt;

    /**
     * Without a prompt, or with skipPrompt set, the callback runs at once so the caller still
     * learns the flow ended; false means nothing became visible.
     */
    private boolean showPromptOrCallback() {
        if (prompt != null && !skipPrompt) {
            return prompt.show();
        } else {
            //ensure the callback is performed
            if (callback != null)
                callback.onFinished();
            return false;
        }
    }

    /**
     * shows the rate dialog if it is enabled and needed, else the prompt dialog or the callback
     *
     * @return true the dialog were be visible
     */
    public boolean tryShow() {
        // The rate dialog takes precedence; the prompt is only a fallback when rating is disabled
        // or not yet due.
        if (Prefs.isRateEnabled(activity)) {
            if (RateManager.showIfNeeded(activity))
                return true;
            else
                return showPromptOrCallback();
        } else
            return showPromptOrCallback();
    }

    /**
     * rate only, will not show internal promote this case
     */
    public boolean tryShowRateOnly() {
        // Neither the prompt nor the callback runs on either path.
        return Prefs.isRateEnabled(activity) && RateManager.showIfNeeded(activity);
    }

    /**
     * @param activity host activity
     * @param adUnitId        id saved and passed to the prompt dialog
     * @param promptLayoutId  prompt dialog layout
     * @param rateLayoutId    rate dialog layout
     * @param callback        {@link RateCallback}
     * @param skipPrompt      true will skip prompt dialog
     * @param showNeverOption passed to the prompt dialog's never option
     * @see Builder#build()
     */
    public RateDialog(Activity activity, String adUnitId, @androidx.annotation.LayoutRes int promptLayoutId, @androidx.annotation.LayoutRes int rateLayoutId, RateCallback callback, boolean skipPrompt, boolean showNeverOption) {
        this.activity = activity;
        this.callback = callback;
        this.skipPrompt = skipPrompt;
        Prefs.saveAdUnitId(this.activity, adUnitId);
        //refresh the cached cross apps list
        CrossAppsDialog.downloadAppList(this.activity);
        // Every construction reconfigures the shared RateManager and counts a launch. The last
        // configuration wins, and promptDays here is 90, not the 99 set by
        // AppIntents.setUpRateManager.
        RateManager.getInstance(this.activity)
            .setMinDays(0)
            .setMinLaunches(1)
            .setPromptDays(90)
            .setForceShow(false)
            .setLayoutId(rateLayoutId)
            .setCallback(this.callback)
            .recordLaunch();
        // With skipPrompt set the prompt stays null, so showPromptOrCallback always goes to the
        // callback.
        if (!skipPrompt) this.prompt = new ExitDialog.Builder(activity)
            .setAdUnitId(adUnitId)
            .setShowNeverOption(showNeverOption)
            .setLayoutId(promptLayoutId)
            .setListener(() -> {
                //ensure the callback is performed
                RateCallback current = this.callback;
                if (current != null)
                    current.onFinished();
            })
            .build();
    }

    /**
     * Set Rate Enable/Disable
     *
     * @param enable true/false
     */
    public void setRateEnabled(boolean enable) {
        if (activity != null) Prefs.setRateEnabled(activity, enable);
    }

    public static class Builder {
        public Activity activity;
        public String adUnitId;
        public boolean skipPrompt = false;
        public boolean showNeverOption = true;
        public RateCallback callback;
        public int promptLayoutId = 0, rateLayoutId = 0;

        public Builder(Activity activity, String adUnitId, RateCallback callback) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.callback = callback;
        }

        public Builder(Activity activity, RateCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public Builder(Activity activity) {
            this.activity = activity;
            // Only this constructor supplies a prompt layout; the others leave promptLayoutId at 0.
            promptLayoutId = R.layout.lib_core_dialog_exit_app;
        }

        /**
         * Written to Prefs immediately, not at build().
         */
        public Builder setTitle(String text) {
            Prefs.saveTitle(activity, text);
            return this;
        }

        public Builder setNoteText(String text) {
            Prefs.saveNoteText(activity, text);
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setShowNeverOption(boolean showNeverOption) {
            this.showNeverOption = showNeverOption;
            return this;
        }

        public Builder setSkipPrompt(boolean skipPrompt) {
            this.skipPrompt = skipPrompt;
            return this;
        }

        public Builder setCallback(RateCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setRateLayoutId(@androidx.annotation.LayoutRes int rateLayoutId) {
            this.rateLayoutId = rateLayoutId;
            return this;
        }

        public Builder setPromptLayoutId(@androidx.annotation.LayoutRes int promptLayoutId) {
            this.promptLayoutId = promptLayoutId;
            return this;
        }

        public RateDialog build() {
            return new RateDialog(activity, adUnitId, promptLayoutId, rateLayoutId, callback, skipPrompt,
                showNeverOption);
        }
    }
}
