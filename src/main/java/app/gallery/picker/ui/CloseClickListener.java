/*
 * Sends a click on the picker's close view to the host activity's back handling, so closing
 * behaves like pressing Back.
 */
package app.gallery.picker.ui;

import android.view.View;

public class CloseClickListener
        implements View.OnClickListener
{
    public final MediaPickerFragment fragment;
    public CloseClickListener(MediaPickerFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view)
    {
        MediaPickerFragment.getHostActivity(this.fragment).onBackPressed();
    }
}
