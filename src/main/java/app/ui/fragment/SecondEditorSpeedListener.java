/*
 * Converts seekbar progress into CameraFilterFragment2's filter strength and applies it to the
 * current filter. The touch start and stop callbacks do nothing.
 */
package app.ui.fragment;

import android.widget.SeekBar;

/**
 * Applies the seekbar progress as the filter strength.
 */
public class SecondEditorSpeedListener implements SeekBar.OnSeekBarChangeListener {
    public final CameraFilterFragment2 owner;

    public SecondEditorSpeedListener(CameraFilterFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Float division by 100 maps progress 40 to 0.4. The strength is stored on the owner
        // first, then applied, so both always hold the same value.
        owner.filterStrength = value / 100.0f;
        owner.currentFilter.setIntensity(owner.filterStrength);
    }
}
