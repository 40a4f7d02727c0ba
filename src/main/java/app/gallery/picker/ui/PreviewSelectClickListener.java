/*
 * Toggles whether the previewed file is selected. Unchecking removes it through MediaSelector,
 * clears its flag, redraws the icons and posts message 1 to MediaPickerActivity.refreshHandler if
 * one is set. Checking first compares the selection size with maxSelection and shows a toast at
 * the limit; otherwise it adds the file and runs the same refresh steps.
 */
package app.gallery.picker.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.gallery.picker.R;
import app.gallery.picker.util.MediaSelector;

import com.bs.mygallery.ui.activity.MediaPickerActivity;

public class PreviewSelectClickListener
        implements View.OnClickListener
{
    public final PreviewFragment preview;

    public PreviewSelectClickListener(PreviewFragment preview) {
        this.preview = preview;
    }

    @Override
    public void onClick(View view) {
        Handler handler;
        // The item's own checked flag decides the direction of the toggle.
        if (PreviewFragment.getCurrentMedia(this.preview).isChecked()) {
            MediaSelector.removeSelection(PreviewFragment.getPreviewActivity(this.preview), PreviewFragment.getCurrentMedia(this.preview));
            // The flag is changed before refreshChecked, because that call redraws the icon from
            // it.
            PreviewFragment.getCurrentMedia(this.preview).setChecked(false);
            PreviewFragment.refreshChecked(this.preview);
            PreviewFragment.updateSelectedCount(this.preview);
            handler = MediaPickerActivity.refreshHandler;
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            return;
        }
        int maxSelection = MediaPickerActivity.maxSelection;
        // Example: with maxSelection 5 and 5 files selected, nothing is added and only the toast
        // appears; with 4 selected the file is added, making 5.
        if (MediaPickerActivity.selectedMedia.size() >= maxSelection) {
            // Toast text is "<max_files_selected> <max> <media_files>".
            Toast.makeText(PreviewFragment.getCloseActivity(this.preview), PreviewFragment.getToastActivity(this.preview).getString(R.string.max_files_selected) + " " + maxSelection + " " + PreviewFragment.getResourceActivity(this.preview).getString(R.string.media_files), Toast.LENGTH_SHORT).show();
            return;
        }
        MediaSelector.addSelection(PreviewFragment.getSelectActivity(this.preview), PreviewFragment.getCurrentMedia(this.preview));
        PreviewFragment.getCurrentMedia(this.preview).setChecked(true);
        PreviewFragment.refreshChecked(this.preview);
        PreviewFragment.updateSelectedCount(this.preview);
        handler = MediaPickerActivity.refreshHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
}
