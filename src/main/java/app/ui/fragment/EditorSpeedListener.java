/*
 * Converts seekbar progress into the camera filter fragment's filter level and pushes that level
 * to its current filter. The touch start and stop callbacks do nothing.
 */
package app.ui.fragment;

import android.widget.SeekBar;

/**
 * Applies the seekbar progress as the current filter level.
 */
public class EditorSpeedListener implements SeekBar.OnSeekBarChangeListener {
    public final CameraFilterFragment editor;

    public EditorSpeedListener(CameraFilterFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Float division by 100 turns progress 50 into 0.5. The field is written before it is
        // applied, so the fragment's stored level and the filter's intensity stay equal.
        editor.filterLevel = progress / 100.0f;
        editor.currentFilter.setIntensity(editor.filterLevel);
    }
}
