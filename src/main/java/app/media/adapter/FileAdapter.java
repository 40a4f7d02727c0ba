/*
 * RecyclerView adapter for a grid of media files held by reference. Binding posts a
 * SquareLayoutRunnable that resizes the cell to a square once the item's width is known. It then
 * loads the thumbnail with Glide, shows the play icon and duration only for videos, and shows the
 * selection overlay from the file's selected flag. A tap resolves the current position and reports
 * the file through the listener's onFileSelect.
 */
package app.media.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Build;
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
import app.media.constant.MediaTypes;
import app.media.TimeUtils;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    public Context context;
    public List<FileItemMedia> files;

    public FileAdapter(Context context, List<FileItemMedia> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        // Square sizing is posted because the width of itemView is not yet settled while binding.
        holder.itemView.post(new SquareLayoutRunnable(this, holder));
        FileItemMedia file = files.get(position);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_file_error_media)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        // Below API 23 the thumbnail is requested at a fixed 180 by 180 pixels instead of being
        // sized from the target view.
        if (Build.VERSION.SDK_INT < 23)
            options.override(180, 180);
        int type = file.getType();
        // Both views are shown only when the type equals MediaTypes.TYPE_VIDEO (2). Images (1) and
        // other files (3) hide them.
        holder.imagePlayVideo.setVisibility(type == MediaTypes.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        holder.textDuration.setVisibility(type == MediaTypes.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        boolean isSelected = file.isSelected();
        // The overlay follows the file's own selected flag, so a recycled holder never keeps the
        // previous file's selection state.
        holder.selectedOverlay.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.imageCheck.setVisibility(View.VISIBLE);
        holder.imageCheck.setImageResource(isSelected ? R.drawable.ic_checked_media : R.drawable.ic_uncheck_media);
        Glide.with(context)
                .load(file.getPath())
                .apply(options)
                .into(holder.imagePhoto);
        // The duration text is set for every file, even when the duration view is hidden.
        holder.textDuration.setText(TimeUtils.formatDuration(file.getDuration()));
        // This later call overrides the earlier VISIBLE, so the check icon is hidden after every
        // bind. The icon resource set above still tracks the selected flag.
        holder.imageCheck.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new FileViewHolder(inflater.inflate(R.layout.adapter_list_file, parent, false));
    }

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View selectedOverlay;
        public ImageView imagePlayVideo;
        public TextView textSelectedCount;
        public TextView textDuration;
        public ImageView imagePhoto;
        public ImageView imageCheck;
        /**
         * The view that SquareLayoutRunnable resizes to a square; it must sit inside a
         * RelativeLayout for those params to apply.
         */
        public View parentView;

        public FileViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parentAdapter);
            selectedOverlay = itemView.findViewById(R.id.viewSelected);
            textSelectedCount = itemView.findViewById(R.id.tvNumFileSelected);
            textDuration = itemView.findViewById(R.id.tvDurationVideo);
            imagePhoto = itemView.findViewById(R.id.imgPhoto);
            imageCheck = itemView.findViewById(R.id.imgCheck);
            imagePlayVideo = itemView.findViewById(R.id.imgPlayVideo);

            itemView.setOnClickListener(this);
        }


        @Override
        public  void onClick (View v){
            int position = getAdapterPosition();
            // Skips taps while the position is NO_POSITION (-1), for example during removal
            // animations.
            if (position < 0) return;
            FileItemMedia data = files.get(position);
            if (clickListener != null) {
                // A tap is reported through onFileSelect with the file at the holder's current
                // position.
                clickListener.onFileSelect(data, position);
            }
        }

    }


    /**
     * Null until setClickListener is called; until then taps do nothing.
     */
    public OnFileClickListener clickListener = null;

    public FileAdapter setClickListener(OnFileClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Implementers must supply both callbacks, although a tap in this adapter only reaches
     * onFileSelect.
     */
    public interface OnFileClickListener {

        void onFileClick(FileItemMedia data, int position);
        void onFileSelect(FileItemMedia data, int position);
    }

}
