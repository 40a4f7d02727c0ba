/*
 * Adds 1000 to the owner's elapsed time, shows it formatted and re-posts itself one second later.
 * One posted run therefore keeps ticking until its callbacks are removed from mHandler.
 */
package app.ui.fragment;

import app.media.TimeUtils;

/**
 * Advances the on-screen recording timer every second.
 */
public class SecondProgressTicker implements Runnable {
    public final CameraFilterFragment2 owner;

    public SecondProgressTicker(CameraFilterFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.elapsedTime += 1000;
            owner.txt_record_video.setText(TimeUtils.formatDuration(owner.elapsedTime));
            owner.mHandler.postDelayed(this, 1000);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
