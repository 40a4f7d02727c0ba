/*
 * Sends a click on the preview's hide button to the host activity's back handling, so the preview
 * closes like pressing Back.
 */
package app.gallery.picker.ui;

import android.view.View;

public class PreviewBackClickListener implements View.OnClickListener
{
    public final PreviewFragment preview;
    public PreviewBackClickListener(PreviewFragment preview)
    {
        this.preview = preview;
    }

    @Override
    public void onClick(View view)
    {
        PreviewFragment.getHostActivity(this.preview).onBackPressed();
    }
}
