/*
 * Ends the picking session on click by casting the fragment's host activity to MediaPickerActivity
 * and asking it to finish the selection.
 */
package app.gallery.picker.ui;

import android.view.View;

import com.bs.mygallery.ui.activity.MediaPickerActivity;

public class AcceptClickListener
        implements View.OnClickListener
{
    public final MediaPickerFragment fragment;
    public AcceptClickListener(MediaPickerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        ((MediaPickerActivity)MediaPickerFragment.getGridActivity(this.fragment)).finishSelection();
    }
}
