/*
 * Shows a list of videos in a RecyclerView, with a native ad row at positions 0, 7, 14 and so on,
 * and a per-row popup menu for share, details, rename, delete and an edit entry that opens a web
 * link. onCreateViewHolder picks one of two layouts by getItemViewType, and onBindViewHolder fills
 * the thumbnail through Glide, the text fields, and either the checkbox or the more button
 * depending on mode. The more button calls showPopupMenu, which stores selectedPosition;
 * onMenuItemClick then routes to a dialog or share helper, and each one reads the item back
 * through that field. Clicks, long clicks, renames and deletes are passed to an optional
 * ItemActionListener.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.ExitDialog;
import app.media.FileUriHelper;
import app.media.KeyboardUtils;
import app.media.MediaUtils;
import app.media.TimeUtils;
import app.ads.NativeAdRegistry;
import app.ui.fragment.VideoDisplayFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.bs.videoeffects.bean.VideoItem;
import com.bs.videoeffects.ui.activity.MainActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> implements PopupMenu.OnMenuItemClickListener {

    public static final int VIEW_TYPE_VIDEO = 0;
    public static final int VIEW_TYPE_AD = 1;

    /**
     * Backing list, indexed directly by adapter position; setVideos swaps the reference and
     * refreshes everything.
     */
    public List<VideoItem> videos;
    public Context context;
    /**
     * Only read when mode is 2; it switches rows between showing the checkbox and showing the more
     * button.
     */
    public boolean selectionMode = false;
    /**
     * selectedPosition stays -1 until a popup menu is opened, so each menu action range-checks it
     * before use.
     */
    public int mode, selectedPosition = -1;
    public ItemActionListener listener = null;
    /**
     * Fetched once in the constructor, so ads added to the registry later are only seen if the
     * registry hands back the same list object.
     */
    public List<UnifiedNativeAd> nativeAds;

    public VideoAdapter(Context context, List<VideoItem> videos, int mode) {
        this.context = context;
        this.videos = videos;
        this.mode = mode;
        nativeAds = NativeAdRegistry.getInstance().getNativeAds();
    }

    @Override
    public int getItemViewType(int position) {
        // every 7th row (starting at 0) is an ad row
        if (position % 7 == 0) {
            return VIEW_TYPE_AD;
        }
        return VIEW_TYPE_VIDEO;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {

        // Ad rows pick an ad round-robin by position, for example position 14 with 3 ads gives
        // index 14 % 3 = 2. When no ads are loaded this branch is skipped. Either way the row then
        // falls through and binds the video at the same position.
        if (getItemViewType(position) == VIEW_TYPE_AD && !nativeAds.isEmpty()) {
            UnifiedNativeAd nativeAd = nativeAds.get(position % nativeAds.size());
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            ExitDialog.populateNativeAdView(nativeAd, adViewHolder.adView);
            adViewHolder.adView.setVisibility(View.VISIBLE);
        }

        // Ad rows and video rows share one index space, so the item at an ad position is still
        // read from videos.
        final VideoItem video = videos.get(position);
        // load thumbnail
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_gallery).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        // The placeholder shows until the frame loads, and DiskCacheStrategy.ALL caches both the
        // source and the decoded thumbnail.
        Glide.with(context)
                .load(video.getPath())
                .apply(options)
                .into(holder.thumbnail);

        holder.nameText.setText(video.getName());
        holder.contentText.setText(context.getString(R.string.size) + ": " + video.getSize());
        holder.durationText.setText(TimeUtils.formatDuration(video.getDuration()));

        // position is captured when the row is bound, so the menu acts on the index the row had at
        // that time.
        holder.moreButton.setOnClickListener(view -> showPopupMenu(view, position));

        // mode 3: always selectable; mode 2: selectable only in selection mode
        if (mode == 3) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
            holder.checkBox.setChecked(video.selected);
        } else if (mode != 2) {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.GONE);
                holder.checkBox.setChecked(video.selected);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebinds every row, because each visible row must swap its checkbox for its more button or
     * back again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views and handles taps on the whole row; ad rows reuse it through
     * AdViewHolder.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView thumbnail, moreButton;
        public TextView nameText, contentText, durationText;
        public CheckBox checkBox;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.imgVideo);
            moreButton = (ImageView) itemView.findViewById(R.id.imgMoreVideo);
            nameText = (TextView) itemView.findViewById(R.id.tvNameVideo);
            contentText = (TextView) itemView.findViewById(R.id.tvContentVideo);
            durationText = (TextView) itemView.findViewById(R.id.tvDurationVideo);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkboxVideo);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // getAdapterPosition is negative when the holder no longer maps to a list position, so
            // the tap is dropped.
            if (pos < 0) return;
            VideoItem video = videos.get(pos);

            // Only outside the selection modes does a tap open the player; the cast needs context
            // to be a MainActivity. The listener is still told about the tap in every mode.
            if (mode != 3 && mode != 2)
                ((MainActivity) context).addFragment(VideoDisplayFragment.newInstance(video.getPath(), video.getName(), true));

            if (listener != null) {
                listener.onItemClick(video, pos);
            }
        }

        @Override
        public boolean onLongClick(View view) {

            int pos = getAdapterPosition();
            // A negative position ignores the long press.
            if (pos < 0) return true;
            VideoItem video = videos.get(pos);

            if (listener != null) {
                listener.onItemLongClick(video, pos);
            }

            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    /**
     * Subclasses VideoViewHolder so onCreateViewHolder can return one type for both layouts; it
     * also inherits the row click handlers.
     */
    class AdViewHolder extends VideoViewHolder {

        public UnifiedNativeAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (UnifiedNativeAdView) itemView.findViewById(R.id.ad_view);

        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view;
        // viewType comes from getItemViewType, so ad positions get the ad layout.
        if (viewType == VIEW_TYPE_AD) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_video_ads, viewGroup, false);
            return new AdViewHolder(view);
        }

        view = LayoutInflater.from(context).inflate(R.layout.adapter_list_video, viewGroup, false);
        return new VideoViewHolder(view);
    }

    /**
     * Wraps text in a font tag for Html.fromHtml, for example colorText("Edit", "#000") gives
     * <font color=#000>Edit</font>.
     */
    private String colorText(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }


    /**
     * Must run before onMenuItemClick, because the menu actions find their item only through the
     * selectedPosition stored here.
     */
    private void showPopupMenu(View view, int position) {
        selectedPosition = position;
        PopupMenu popup = new PopupMenu(context, view);

        popup.getMenuInflater()
                .inflate(R.menu.menu_more_photo_adapter, popup.getMenu());
        popup.getMenu().findItem(R.id.action_menu_share).setVisible(true);
        popup.getMenu().findItem(R.id.action_menu_edit).setVisible(true);
        String edit = colorText("Edit", "#000");
        String ads = colorText("(Ads)", "#ff0000");
        // The edit title shows "Edit" in black followed by "(Ads)" in red as one styled string.
        Spanned editTitle = Html.fromHtml(edit + "   " + ads);
        popup.getMenu().findItem(R.id.action_menu_edit).setTitle(editTitle);
        // force the popup menu to show item icons
        try {
            // Looks up PopupMenu's private mPopup field and calls its setForceShowIcon(true) by
            // reflection. If anything fails, the exception is printed and the menu opens without
            // forced icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void showDeleteDialog() {
        // selectedPosition can be stale if the list was replaced after the menu opened, so
        // out-of-range values show an error toast.
        if (selectedPosition < 0 || selectedPosition >= videos.size()) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        final VideoItem video = videos.get(selectedPosition);
        if (video == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_question);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.deleteCancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.deleteOK);

        tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // onDeleted fires only after a successful delete; the adapter does not remove the item
        // from videos itself. The media scan lets the index drop the removed file.
        tvOk.setOnClickListener(view -> {
            File file = new File(video.getPath());

            if (file.exists()) {
                if (file.delete()) {
                    MediaUtils.scanMediaFiles(context, new String[]{video.getPath()});
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        listener.onDeleted(video);
                    }
                } else {
                    Toast.makeText(context, R.string.cannot_delete_file, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, R.string.file_do_not_exits, Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void showDetailDialog() {
        if (selectedPosition < 0 || selectedPosition >= videos.size()) {
            return;
        }
        final VideoItem video = videos.get(selectedPosition);
        if (video == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_deitail);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitleDetail);
        TextView tvPath = (TextView) dialog.findViewById(R.id.tvPathDetail);
        TextView tvSize = (TextView) dialog.findViewById(R.id.tvSizeDetail);
        TextView tvTime = (TextView) dialog.findViewById(R.id.tvCreateTimeDetail);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOkDetail);

        tvTitle.setText(context.getString(R.string.title) + ": " + video.getName());
        tvPath.setText(context.getString(R.string.path) + ": " + video.getPath());
        tvSize.setText(context.getString(R.string.size) + ": " + video.getSize());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss", Locale.getDefault());
        // getCreateTime is treated as milliseconds since the epoch and shown in the device locale,
        // for example 2000-01-02, 03:04:05.
        tvTime.setText(context.getString(R.string.create_time) + ": " + dateFormat.format(new Date(video.getCreateTime())));
        tvOk.setOnClickListener(view -> dialog.dismiss());

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    private void showRenameDialog() {

        if (selectedPosition < 0 || selectedPosition >= videos.size()) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        final VideoItem video = videos.get(selectedPosition);
        if (video == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename);

        // A touch outside does not dismiss the dialog, so it closes only through Cancel or a
        // finished rename.
        dialog.setCanceledOnTouchOutside(false);
        final EditText edtRename = (EditText) dialog.findViewById(R.id.edtRename);

        edtRename.setText(video.getName());
        // MediaUtils.nameFilter limits which characters can be typed into the name.
        edtRename.setFilters(new InputFilter[]{MediaUtils.nameFilter});
        // Done only hides the keyboard; the rename still needs the Ok button.
        edtRename.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(context, edtRename);
                return true;
            }
            return false;
        });

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvRenameCancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvRenameOk);

        tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        tvOk.setOnClickListener(view -> {


            Editable editable = edtRename.getText();
            // Blank or too-long input shows a toast and keeps the dialog open for another try.
            if (editable == null || editable.toString().trim().isEmpty()) {
                Toast.makeText(context, R.string.name_cannot_blank, Toast.LENGTH_LONG).show();
                return;
            }
            if (editable.toString().trim().length() > 100) {
                Toast.makeText(context, R.string.file_name_too_long, Toast.LENGTH_SHORT).show();
                return;
            }
            String newName = editable.toString().trim();
            String oldPath = video.getPath();
            File file = new File(oldPath);

            // The new file stays in the same folder and always ends in .mp4, for example input "
            // clip " becomes parent/clip.mp4.
            String newPath = file.getParent() + File.separator + newName + ".mp4";

            // An existing target name is refused before any rename is attempted.
            if (MediaUtils.fileExists(newPath)) {
                Toast.makeText(context, R.string.file_name_exits, Toast.LENGTH_SHORT).show();
                return;
            }

            if (new File(oldPath).renameTo(new File(newPath))) {

                // The shared VideoItem is updated in place, so the list sees the new name and path
                // before the listener runs.
                video.setName(newName);
                video.setPath(newPath);

                Toast.makeText(context, R.string.toast_file_renamed, Toast.LENGTH_LONG).show();

                if (listener != null) {
                    listener.onRenamed(video);
                }

                // Both paths are scanned, so the media index drops the old entry and adds the new.
                MediaUtils.scanMediaFiles(context, new String[]{oldPath, newPath});
            } else {
                Toast.makeText(context, R.string.toast_file_not_renamed, Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    private void shareVideo() {
        if (selectedPosition < 0 || selectedPosition >= videos.size()) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        final VideoItem video = videos.get(selectedPosition);
        if (video == null) {
            return;
        }

        // Turns the file into a Uri through FileUriHelper and then hands it to the share helper.
        Uri uri = FileUriHelper.getUri(context, new File(video.getPath()));
        MediaUtils.shareUri(context, uri);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_share: // share
                shareVideo();
                return true;
            case R.id.action_menu_edit:
                // The edit entry only opens a web link in a viewer app and does not edit the
                // video.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                context.startActivity(intent);
                return true;
            case R.id.action_menu_detail:
                // detail
                showDetailDialog();
                return true;
            case R.id.action_menu_rename: // rename
                showRenameDialog();
                return true;
            case R.id.action_menu_delete: // delete
                showDeleteDialog();
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getItemCount() {
        // Ad rows are counted within this size, not added on top of it.
        return videos.size();
    }

    /**
     * Replaces the list reference without copying it and rebinds every row; selectedPosition is
     * left as it is.
     */
    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }


    /**
     * Callbacks are run on the UI thread from row taps and dialog buttons; onDeleted and onRenamed
     * fire only after the file operation succeeds.
     */
    public interface ItemActionListener {

        void onDeleted(VideoItem video);

        void onItemLongClick(VideoItem video, int position);

        void onRenamed(VideoItem video);

        void onItemClick(VideoItem video, int position);

    }

    /**
     * Returns this so the listener can be set in the same expression that builds the adapter.
     */
    public VideoAdapter setListener(ItemActionListener listener) {
        this.listener = listener;

        return this;
    }
}
