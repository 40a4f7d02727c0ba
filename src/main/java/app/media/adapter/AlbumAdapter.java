/*
 * RecyclerView adapter for a list of albums. Each row shows a cover taken from the album's first
 * item, the item count, the name, and a checked or unchecked icon from the album's selected flag.
 * The adapter reads the caller's list by reference and never changes selection itself. A tap
 * resolves the row's current position and passes the album and that position to the optional
 * listener.
 */
package app.media.adapter;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bs.mygallery.bean.FileItemMedia;

import app.R;
import app.media.bean.AlbumItem;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public Context context;
    public List<AlbumItem> albums;

    public AlbumAdapter(Context context, List<AlbumItem> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull AlbumAdapter.AlbumViewHolder holder, int position) {
        AlbumItem album = albums.get(position);
        // The image is center-cropped and cached in both the disk and memory caches. A failed load
        // shows the media error drawable.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_file_error_media)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        List<FileItemMedia> fileMedia = album.getItems();
        // A null or empty item list shows the error drawable as the cover and a count of "0".
        // Otherwise the cover is the first item's path and the count is the list size, so three
        // items show "3".
        if (fileMedia != null && fileMedia.size() > 0) {

            Glide.with(context).load(fileMedia.get(0).getPath()).apply(options).into(holder.imageAlbum);
            // The count is concatenated to a String on purpose, because setText(int) would treat
            // the number as a string resource id.
            holder.textFileCount.setText(fileMedia.size() + "");
        } else {
            Glide.with(context).load(R.drawable.ic_file_error_media).apply(options).into(holder.imageAlbum);
            holder.textFileCount.setText("0");
        }
        holder.textAlbumName.setText(album.getName());
        boolean selected = album.isSelected();
        int checked;
        if (selected) {
            checked = R.drawable.ic_checked_media;
        } else {
            checked = R.drawable.ic_uncheck_media;
        }

        holder.imageChecked.setImageResource(checked);
        Log.d("afghiaufgafiag", album.getName());
    }

    @Override
    @NonNull
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, which adds the view itself.
        return new AlbumViewHolder(inflater.inflate(R.layout.adapter_list_album, parent, false));
    }


    /**
     * An inner, non-static class, so click handling can read the enclosing adapter's albums and
     * clickListener.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textAlbumName;
        public ImageView imageAlbum;
        public TextView textFileCount;
        public ImageView imageChecked;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            imageAlbum = itemView.findViewById(R.id.imgAbum);
            imageChecked = itemView.findViewById(R.id.imgCheckAlbum);
            textAlbumName = itemView.findViewById(R.id.tvAlbumName);
            textFileCount = itemView.findViewById(R.id.tvNumFileOfAlbum);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the holder is being removed or a
            // layout is pending. Such taps are dropped so the list is never indexed with -1.
            if (position < 0) return;

            if (clickListener != null) {
                Log.d("qqqqqqqqqqqqqqq", "22222222222");
                // The album is looked up at click time, so it reflects the list as it is now, not
                // as it was when the row was bound.
                clickListener.onAlbumClick(albums.get(position), position);
            }
        }
    }

    /**
     * Stays null until setClickListener is called; until then taps are ignored.
     */
    public OnAlbumClickListener clickListener = null;

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public AlbumAdapter setClickListener(OnAlbumClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(AlbumItem data, int position);
    }

}
