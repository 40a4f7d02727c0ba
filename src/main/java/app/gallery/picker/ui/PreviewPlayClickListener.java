/*
 * Plays the previewed video by sending an ACTION_VIEW intent for the item's URI, and shows an
 * error toast if no app can open it.
 */
package app.gallery.picker.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.gallery.picker.R;

public class PreviewPlayClickListener
        implements View.OnClickListener
{
    public final PreviewFragment preview;
    public PreviewPlayClickListener(PreviewFragment preview)
    {
        this.preview = preview;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(PreviewFragment.getCurrentMedia(this.preview).getUriString());
        if (uri == null) {
            Toast.makeText(this.preview.getContext(), R.string.error_no_video_activity, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        try {
            this.preview.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.preview.getContext(), R.string.error_no_video_activity, Toast.LENGTH_SHORT).show();
        }
    }
}
