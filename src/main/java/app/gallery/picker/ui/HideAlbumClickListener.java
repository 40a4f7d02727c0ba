/*
 * On click, hides the album panel and its overlay through the fragment's static setAlbumVisibleFor
 * helper, passing false.
 */
package app.gallery.picker.ui;

import android.view.View;

public class HideAlbumClickListener
        implements View.OnClickListener
{
    public final MediaPickerFragment fragment;
    public HideAlbumClickListener(MediaPickerFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view)
    {
        MediaPickerFragment.setAlbumVisibleFor(this.fragment, false);
    }
}
