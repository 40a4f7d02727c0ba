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
            // Each run adds 1000 ms and reposts itself one second later, so the label keeps
            // counting until the task is removed.
            CameraFilterFragment.setRecordStartTime(owner, CameraFilterFragment.getRecordStartTime(owner) + 1000);
            CameraFilterFragment.getRecordLabel(owner).setText(TimeUtils.formatDuration(CameraFilterFragment.getRecordStartTime(owner)));
            CameraFilterFragment.getHandler(owner).postDelayed(this, 1000);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
