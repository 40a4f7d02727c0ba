/*
 * Shows each SelectableItem as an icon loaded through Glide, a name, and a check mark that is
 * visible only when the item reports itself selected. A row click is passed to the optional
 * listener as an adapter position. Nothing here changes any item's selected flag, so the caller
 * must update the items and notify the adapter for the check marks to move.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SelectableItem;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.util.List;

/**
 * 滤镜适配器
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    public Context context;
    public List<SelectableItem> filters;

    /**
     * Stays null until setListener is called; clicks are then dropped.
     */
    public OnFilterClickListener listener = null;

    public FilterAdapter(Context context, List<SelectableItem> filters) {
        this.context = context;
        this.filters = filters;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.adapter_list_filter, parent, false);

        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        SelectableItem filter = filters.get(position);

        com.bumptech.glide.Glide.with(context)
                .load(filter.getIconRes())
                .into(holder.icon);

        holder.nameText.setText(filter.getName());
        // The check icon is the only selection cue, and it reflects isSelected only when the row
        // is bound again.
        holder.checkIcon.setVisibility(filter.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Returns this so the listener can be chained onto construction.
     */
    public FilterAdapter setListener(OnFilterClickListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * 视图拥有者
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public ImageView checkIcon;
        public TextView nameText;

        public FilterViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.imgIconFilter);
            checkIcon = itemView.findViewById(R.id.imgCheckFilter);
            nameText = itemView.findViewById(R.id.tvNameFilter);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition is negative (NO_POSITION) when the holder is no longer bound to
            // an item, so those clicks are ignored and never index the list.
            if (adapterPosition < 0) return;

            if (FilterAdapter.this.listener != null) FilterAdapter.this.listener.onFilterSelected(adapterPosition);
        }
    }

    /**
     * 点击回调接口
     */
    public interface OnFilterClickListener {
        void onFilterSelected(int position);
    }
}
