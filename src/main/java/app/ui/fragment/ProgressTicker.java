/*
 * Adds 1000 to the fragment's recorded elapsed time, shows it formatted and re-posts itself one
 * second later. One posted run therefore keeps ticking until its callbacks are removed from the
 * handler.
 */
package app.ui.fragment;

import app.media.TimeUtils;

/**
 * Advances the on-screen recording timer every second.
 */
public class ProgressTicker implements Runnable {
    public final CameraFilterFragment owner;

    public ProgressTicker(CameraFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.recordElapsedTime += 1000;
            owner.recordLabel.setText(TimeUtils.formatDuration(owner.recordElapsedTime));
            owner.handler.postDelayed(this, 1000);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
