/*
 * Converts seekbar progress into the camera filter fragment's glitch level and pushes that level
 * to its current glitch filter. The touch start and stop callbacks do nothing.
 */
package app.ui.fragment;

import android.widget.SeekBar;

/**
 * Applies the seekbar progress as the glitch filter level.
 */
public class EditorVolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final CameraFilterFragment editor;

    public EditorVolumeListener(CameraFilterFragment editor) {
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
        // Float division by 100 turns progress 75 into 0.75. The level is stored on the fragment
        // before it is applied, so the field and the glitch filter agree.
        editor.glitchLevel = progress / 100.0f;
        editor.currentGlitchFilter.setIntensity(editor.glitchLevel);
    }
}
