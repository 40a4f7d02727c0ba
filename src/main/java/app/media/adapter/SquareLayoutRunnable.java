package app.media.adapter;

import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Makes parentView a square whose side is the current width of itemView. RelativeLayout.LayoutParams
 * assume that parentView sits inside a RelativeLayout.
 */
public class SquareLayoutRunnable implements Runnable {
    public final FileAdapter adapter;
    public final FileAdapter.FileViewHolder holder;

    public SquareLayoutRunnable(FileAdapter adapter, FileAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        // This runs from a post, so the width is read after binding has returned rather than
        // during it.
        int width = holder.itemView.getWidth();
        Log.d("zzzzzzzzzzzzz", "width = " + width + "...+ " + holder.itemView.getHeight());
        holder.parentView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
    }
}
