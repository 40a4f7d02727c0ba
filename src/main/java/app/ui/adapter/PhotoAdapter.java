/*
 * Lists photos with a thumbnail, name and a line holding the timestamp and size. Every seventh
 * position uses an ad layout whose holder subclasses the photo holder, so those rows show both a
 * native ad and photo data. The mode decides whether rows show a checkbox or a "more" button, and
 * whether a click opens the photo viewer. The more button records the row in selectedPosition and
 * opens a popup menu; its items open rename, delete or detail dialogs that act on the file at that
 * position and report back through the listener. Nothing here removes or reorders entries in the
 * list, so the listener must do that.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdRegistry;
import app.media.KeyboardUtils;
import app.media.MediaUtils;
import app.ads.ExitDialog;
import app.ui.fragment.PhotoDisplayFragment;
import app.util.AppUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.bs.videoeffects.bean.PhotoItem;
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

/**
 * 显示照片列表的适配器
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>
        implements PopupMenu.OnMenuItemClickListener {
    public static final String TAG = "p";
    /**
     * Fetched once in the constructor; ad rows cycle through whatever this list holds.
     */
    public List<UnifiedNativeAd> nativeAds;
    public List<PhotoItem> photos;
    public Context context;
    /**
     * Modes 2 and 3 get special handling in binding and clicks; every other value behaves the
     * same.
     */
    public int mode;

    /**
     * Consulted only when mode is 2.
     */
    public boolean multiSelect = false;
    public OnPhotoActionListener listener = null;

    public PhotoAdapter setListener(OnPhotoActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * −1 means no row. It is set when the menu opens and read later by the dialogs, which check
     * the range again before using it.
     */
    public int selectedPosition = -1;
    public static final int VIEW_TYPE_PHOTO = 0;
    public static final int VIEW_TYPE_AD = 1;

    public PhotoAdapter(Context context, List<PhotoItem> photos, int mode) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        //广告
        this.nativeAds = NativeAdRegistry.getInstance().getNativeAds();
    }

    /**
     * Swaps in the new list reference and rebinds every row.
     */
    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is the photo count only; ad rows take over photo positions instead of adding
        // extra rows.
        return photos.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0, 7, 14 and so on are ad rows and 1 to 6 are photos, so the first row of a
        // non-empty list is always an ad row.
        if (position % 7 == 0) {
            return VIEW_TYPE_AD;
        } else return VIEW_TYPE_PHOTO;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_AD) {
            // If no ads are loaded, the ad view is left as inflated. Otherwise the ad is picked by
            // position modulo the ad count: with 3 ads, position 14 uses ad 14 % 3 = 2. The cast
            // holds because onCreateViewHolder builds AdPhotoViewHolder for this view type.
            if (!nativeAds.isEmpty()) {
                ExitDialog.populateNativeAdView(this.nativeAds.get(position % this.nativeAds.size()), ((AdPhotoViewHolder) holder).adView);
                ((AdPhotoViewHolder) holder).adView.setVisibility(View.VISIBLE);
            }
        }
        // There is no early return, so ad rows also bind the photo at their position through the
        // inherited photo views.
        PhotoItem photo = this.photos.get(position);

        holder.nameText.setText(photo.getName());
        // The timestamp is formatted as year-month-day, hour:minute:second in the device locale;
        // the detail line is that text, then ", ", then the size.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss", Locale.getDefault())
                .format(new Date(photo.getCreateTime()));
        holder.detailText.setText(AppUtils.newBuilder(timestamp, ", ")
                .append(photo.getSize()).toString());

        // Center-crops the thumbnail, shows the gallery icon while it loads, and keeps both
        // original and transformed images in the disk cache with the memory cache on.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        File imageFile = new File(photo.getPath());
        com.bumptech.glide.Glide.with(context)
                .load(imageFile)
                .apply(options)
                .into(holder.thumbnail);

        //更多菜单
        holder.moreButton.setOnClickListener(v -> showPopupMenu(holder.moreButton, position));
        //更新选择栏
        switch (this.mode) {
            // Mode 3 always shows a checkbox mirroring the photo's selected flag and hides the
            // more button.
            case 3:
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.GONE);
                holder.checkBox.setChecked(photo.selected);
                break;
            case 2:
                // Mode 2 switches between checkbox and more button on multiSelect alone.
                if (this.multiSelect) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.moreButton.setVisibility(View.GONE);
                    holder.checkBox.setChecked(photo.selected);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.VISIBLE);
                }
                break;
            // Any other mode shows only the more button.
            default:
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
        }

    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        // Rebinds every row so the checkbox or more button is chosen again for each one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The ad layout is used for the positions getItemViewType marks as ads.
        if (viewType == VIEW_TYPE_AD) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View layout = mInflater.inflate(R.layout.adapter_item_photo_ads, parent, false);

            return new AdPhotoViewHolder(layout);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.adapter_list_photo, parent, false);

            return new PhotoViewHolder(view);
        }
    }

    /**
     * 主view拥有者
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public ImageView moreButton;
        public TextView nameText;
        public TextView detailText;

        public CheckBox checkBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imgPhoto);
            moreButton = itemView.findViewById(R.id.imgMorePhoto);
            nameText = itemView.findViewById(R.id.tvNamePhoto);
            detailText = itemView.findViewById(R.id.tvContentPhoto);
            checkBox = itemView.findViewById(R.id.checkboxPhoto);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A negative position means the holder is no longer bound, so the click is ignored.
            if (adapterPosition < 0) return;

            PhotoItem photo = photos.get(adapterPosition);

            // Modes 2 and 3 are selection modes; only other modes open the display fragment, which
            // requires the context to be a MainActivity. The listener is told about the click in
            // every mode, after any fragment is shown.
            if (mode != 3 && mode != 2) {
                //点击浏览
                ((MainActivity) context).showFragment(PhotoDisplayFragment
                        .newInstance(photo.getPath(), photo.getName()));
            }

            if (listener != null) listener.onPhotoClicked(photo, adapterPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A negative position ignores the long press, as it does the click.
            if (adapterPosition < 0) return true;
            PhotoItem photoItem = photos.get(adapterPosition);

            if (listener != null) {
                listener.onPhotoLongClicked(photoItem, adapterPosition);
            }

            // Returning true consumes the long press, so the same gesture does not also fire
            // onClick.
            return true;
        }
    }

    /**
     * Adds the native ad view on top of all the photo views, since the ad layout is also bound as
     * a photo row.
     */
    class AdPhotoViewHolder extends PhotoViewHolder {
        public UnifiedNativeAdView adView;

        public AdPhotoViewHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    /**
     * 删除文件
     */
    private void showDeleteDialog() {
        // An out-of-range position shows an error toast here, while the detail dialog returns
        // silently in the same case.
        if (this.selectedPosition < 0 || this.selectedPosition >= this.photos.size()) {
            Toast.makeText(this.context, this.context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        PhotoItem photo = this.photos.get(this.selectedPosition);

        if (photo == null) return;

        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_question);

        TextView tvCancel = dialog.findViewById(R.id.deleteCancel);
        TextView tvOk = dialog.findViewById(R.id.deleteOK);

        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        tvOk.setOnClickListener(v -> {
            // The photo was captured when the dialog opened, so this deletes that file even if
            // selectedPosition changes later.
            File deleteFile = new File(photo.getPath());

            if (deleteFile.exists()) {
                if (deleteFile.delete()) {
                    // The media scan is run on the deleted path so the media index stops listing
                    // it; removing the row is left to the listener.
                    MediaUtils.scanMediaFiles(this.context,
                            new String[]{photo.getPath()});

                    Toast.makeText(
                            this.context,
                            R.string.delete_success,
                            Toast.LENGTH_LONG)
                            .show();

                    if (this.listener != null) {
                        this.listener.onPhotoDeleted(photo);
                    }
                } else {
                    Toast.makeText(
                            this.context,
                            R.string.cannot_delete_file,
                            Toast.LENGTH_LONG)
                            .show();
                }
            } else Toast.makeText(
                    this.context,
                    R.string.file_do_not_exits,
                    Toast.LENGTH_LONG)
                    .show();

            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // The animation style is set on the window attributes before the dialog is shown.
            windowParams.windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    /**
     * 展示详细内容
     */
    @SuppressLint("SetTextI18n")
    private void showDetailDialog() {
        // Unlike rename and delete, an invalid position closes nothing and shows no toast.
        if (this.selectedPosition < 0 || this.selectedPosition >= this.photos.size()) return;
        PhotoItem photo = this.photos.get(this.selectedPosition);

        if (photo == null) return;

        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_deitail);

        TextView title = dialog.findViewById(R.id.tvTitleDetail);
        TextView path = dialog.findViewById(R.id.tvPathDetail);
        TextView size = dialog.findViewById(R.id.tvSizeDetail);
        TextView createTime = dialog.findViewById(R.id.tvCreateTimeDetail);
        TextView ok = dialog.findViewById(R.id.tvOkDetail);

        // Each line is a localized label, then ": ", then the value.
        title.setText(this.context.getString(R.string.title) + ": " + photo.getName());
        path.setText(this.context.getString(R.string.path) + ": " + photo.getPath());
        size.setText(this.context.getString(R.string.size) + ": " + photo.getSize());

        SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss", Locale.getDefault());
        createTime.setText(this.context.getString(R.string.create_time) + ": "
                + formatTime.format(new Date(photo.getCreateTime())));

        ok.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    /**
     * 弹出重命名
     */
    private void showRenameDialog() {
        if (this.selectedPosition < 0 || this.selectedPosition >= this.photos.size()) {
            Toast.makeText(this.context, this.context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        PhotoItem photoItem = this.photos.get(this.selectedPosition);

        if (photoItem == null) return;

        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename);
        // Touching outside the dialog does not close it; only Cancel, or OK with a valid name,
        // does.
        dialog.setCanceledOnTouchOutside(false);

        final EditText nameEditText = dialog.findViewById(R.id.edtRename);

        //初始名称
        nameEditText.setText(photoItem.getName());

        nameEditText.setFilters(new InputFilter[]{MediaUtils.nameFilter});
        nameEditText.setOnEditorActionListener((v, actionId, event) -> {
            // The Done key only hides the keyboard; it does not submit the rename.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(this.context, nameEditText);
                return true;
            }
            return false;
        });

        TextView cancel = dialog.findViewById(R.id.tvRenameCancel);
        TextView ok = dialog.findViewById(R.id.tvRenameOk);

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        ok.setOnClickListener(v -> {
            // Checks run in order: blank, longer than 100 characters after trimming, target
            // already exists. On each failure the dialog stays open.
            if (nameEditText.getText() == null
                    || nameEditText.getText().toString().trim().isEmpty()) {
                Toast.makeText(
                        this.context,
                        R.string.name_cannot_blank,
                        Toast.LENGTH_LONG).show();
            } else if (nameEditText.getText().toString().trim().length() > 100) {
                Toast.makeText(
                        this.context,
                        R.string.file_name_too_long,
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                String name = nameEditText.getText().toString().trim();
                String oldPath = photoItem.getPath();
                // The new file keeps the old directory and always gets ".jpg": ".../photos/a.png"
                // renamed to "b" becomes ".../photos/b.jpg".
                String newPath = new File(oldPath).getParent() + File.separator + name + ".jpg";

                if (MediaUtils.fileExists(newPath)) {
                    Toast.makeText(
                            this.context,
                            R.string.file_name_exits,
                            Toast.LENGTH_SHORT)
                            .show();
                    // Returns from the click handler without dismissing, so the user can pick
                    // another name.
                    return;
                }

                if (new File(oldPath).renameTo(new File(newPath))) {
                    // The item is updated in place only after the rename succeeds; the adapter
                    // does not notify itself, so the row changes only when the listener or a later
                    // bind refreshes it.
                    photoItem.setName(name);
                    photoItem.setPath(newPath);
                    Toast.makeText(
                            this.context,
                            R.string.toast_file_renamed,
                            Toast.LENGTH_LONG)
                            .show();

                    if (this.listener != null) this.listener.onPhotoRenamed(photoItem);

                    // The listener already sees the new path before the rescan call, which also
                    // drops the old path from the media index.
                    MediaUtils.scanMediaFiles(this.context, new String[]{oldPath, newPath});
                } else {
                    Toast.makeText(
                            this.context,
                            R.string.toast_file_not_renamed,
                            Toast.LENGTH_LONG).show();
                }

                // Reached after a rename attempt, whether it succeeded or failed.
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    private void showPopupMenu(View view, int position) {
        // Stored so the dialogs opened later from onMenuItemClick know which row to act on.
        this.selectedPosition = position;

        PopupMenu popup = new PopupMenu(this.context, view);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.menu_more_photo_adapter, popup.getMenu());

        // 通过反射让弹出菜单显示图标
        try {
            // Looks up the PopupMenu's own "mPopup" field and calls setForceShowIcon(true) on it
            // so menu icons appear. Any exception is printed and the menu is still shown, just
            // without the forced icons.
            Field[] fields = popup.getClass().getDeclaredFields();

            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);

                    Object object = field.get(popup);
                    Class<?> clazz = Class.forName(object.getClass().getName());
                    Method method =
                            clazz.getMethod("setForceShowIcon", boolean.class);
                    method.invoke(object, true);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter itself handles menu clicks and routes them by item id.
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_menu_rename:
                this.showRenameDialog();

                return true;
            case R.id.action_menu_delete:
                this.showDeleteDialog();

                return true;
            case R.id.action_menu_detail:
                this.showDetailDialog();
                return true;
        }

        // Unrecognized items return false so they are left unhandled here.
        return false;
    }

    public interface OnPhotoActionListener {
        void onPhotoLongClicked(PhotoItem photo, int position);

        void onPhotoClicked(PhotoItem photo, int position);

        void onPhotoDeleted(PhotoItem photo);

        void onPhotoRenamed(PhotoItem photo);
    }
}
