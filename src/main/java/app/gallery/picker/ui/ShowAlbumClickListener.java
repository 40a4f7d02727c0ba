/*
 * On click, shows the album panel and its overlay through the fragment's static setAlbumVisibleFor
 * helper, passing true.
 */
package app.gallery.picker.ui;

import android.view.View;

public class ShowAlbumClickListener
        implements View.OnClickListener
{
    public final MediaPickerFragment fragment;
    public ShowAlbumClickListener(MediaPickerFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view)
    {
        MediaPickerFragment.setAlbumVisibleFor(this.fragment, true);
    }
}
