/*
 * In the preview screen, ends the picking session on click by asking the host MediaPickerActivity
 * to finish with the current selection.
 */
package app.gallery.picker.ui;

import android.view.View;

import com.bs.mygallery.ui.activity.MediaPickerActivity;

public class PreviewAcceptClickListener
        implements View.OnClickListener
{
    public final PreviewFragment preview;
    public PreviewAcceptClickListener(PreviewFragment preview)
    {
        this.preview = preview;
    }

    @Override
    public void onClick(View view)
    {
        ((MediaPickerActivity)PreviewFragment.getPlayActivity(this.preview)).finishSelection();
    }
}
