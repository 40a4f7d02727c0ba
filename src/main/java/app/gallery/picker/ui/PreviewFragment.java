/*
 * Shows one file from a loaded album full-size, with its checked state, the selected count and a
 * play button for videos. onCreate looks up the file through the album and file indexes in its
 * arguments, using the static MediaPickerActivity.albums, so albums must be loaded before this
 * fragment is created. onViewCreated then binds the views, draws the icons, loads the image with
 * Glide and attaches the four click listeners. Those listeners reach this fragment's state only
 * through its static accessors and refresh helpers.
 */
package app.gallery.picker.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.gallery.picker.R;
import app.fragment.BaseFragment;
import app.media.bean.AlbumItem;
import app.media.constant.MediaTypes;
import com.bumptech.glide.Glide;

import com.bs.mygallery.bean.FileItemMedia;
import com.bs.mygallery.ui.activity.MediaPickerActivity;
import com.bs.mygallery.utils.photoview.PhotoView;

import java.util.ArrayList;

public class PreviewFragment extends BaseFragment {

    public static final String KEY_ALBUM_POSITION = "POSITION_LIST_ALBUM";
    public static final String KEY_FILE_POSITION = "POSITION_LIST_FILE";

    public PhotoView photoView;
    /**
     * Stays TYPE_IMAGE until onCreate copies the real type from currentMedia; it decides whether
     * the play button shows.
     */
    public int mediaType = MediaTypes.TYPE_IMAGE;
    public AlbumItem album = null;
    /**
     * Set in onCreate; updateCheckedIcon and the listeners dereference it, so none of them may run
     * before onCreate.
     */
    public FileItemMedia currentMedia = null;
    public ImageView hideButton;
    public ImageView checkedView;
    public TextView selectedCountView;
    public ImageView acceptView;
    public ImageView playView;

    /**
     * These seven static accessors all return the same inherited hostActivity field for the
     * listener classes.
     */
    public static FragmentActivity getHostActivity(PreviewFragment preview) {
        return preview.hostActivity;
    }

    public static FileItemMedia getCurrentMedia(PreviewFragment preview) {
        return preview.currentMedia;
    }

    public static FragmentActivity getPreviewActivity(PreviewFragment preview) {
        return preview.hostActivity;
    }

    /**
     * These two static methods forward to the private icon and count refreshers so the select
     * listener can redraw after toggling.
     */
    public static void refreshChecked(PreviewFragment preview) {
        preview.updateCheckedIcon();
    }

    public static void updateSelectedCount(PreviewFragment preview) {
        preview.updateAcceptIcon();
    }

    public static FragmentActivity getSelectActivity(PreviewFragment preview) {
        return preview.hostActivity;
    }

    public static FragmentActivity getCloseActivity(PreviewFragment preview) {
        return preview.hostActivity;
    }

    public static FragmentActivity getToastActivity(PreviewFragment preview) {
        return preview.hostActivity;
    }

    public static FragmentActivity getResourceActivity(PreviewFragment preview) {
        return preview.hostActivity;
    }

    public static FragmentActivity getPlayActivity(PreviewFragment preview) {
        return preview.hostActivity;
    }

    /**
     * The indexes are looked up in onCreate, so they must be valid for MediaPickerActivity.albums
     * at that time.
     */
    public static PreviewFragment newInstance(int albumPosition, int filePosition) {
        PreviewFragment preview = new PreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_ALBUM_POSITION, albumPosition);
        arguments.putInt(KEY_FILE_POSITION, filePosition);
        preview.setArguments(arguments);
        return preview;
    }

    private void updateCheckedIcon() {
        // Redraws the check icon from the item's current flag, so callers must change the flag
        // first.
        checkedView.setImageResource(currentMedia.isChecked() ? R.drawable.ic_checked_media : R.drawable.ic_uncheck_media);
    }

    @SuppressLint({"SetTextI18n"})
    private void updateAcceptIcon() {
        ArrayList<FileItemMedia> selectedList = MediaPickerActivity.selectedMedia;
        if (selectedList == null) {
            return;
        }
        int selectedCount = selectedList.size();
        selectedCountView.setText(hostActivity.getString(R.string.media_selected) + " (" + selectedCount + ")");
        if (selectedCount == 0) {
            acceptView.setImageResource(R.drawable.ic_accept_none_media);
            return;
        }
        acceptView.setImageResource(R.drawable.ic_accept_media);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both indexes default to 0 when no arguments were set, which selects the first file of
        // the first album.
        int albumPosition = 0;
        int filePosition = 0;

        // super.onCreate runs before the arguments are read.
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            albumPosition = this.getArguments().getInt(KEY_ALBUM_POSITION);
            filePosition = this.getArguments().getInt(KEY_FILE_POSITION);
        }

        // Example: newInstance(2, 5) resolves to albums.get(2).getItems().get(5); an index out of
        // range throws IndexOutOfBoundsException here.
        album = MediaPickerActivity.albums.get(albumPosition);
        currentMedia = album.getItems().get(filePosition);

        mediaType = currentMedia.getMediaType();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        bindClickListeners();
    }

    private void bindClickListeners() {
        this.hideButton.setOnClickListener(new PreviewBackClickListener(this));
        this.checkedView.setOnClickListener(new PreviewSelectClickListener(this));
        this.acceptView.setOnClickListener(new PreviewAcceptClickListener(this));
        this.playView.setOnClickListener(new PreviewPlayClickListener(this));
    }

    private void bindViews(View view) {
        this.photoView = (PhotoView) view.findViewById(R.id.photoView);
        this.hideButton = (ImageView) view.findViewById(R.id.imgHidePreview);
        this.checkedView = (ImageView) view.findViewById(R.id.imgCheckedPreview);
        this.acceptView = (ImageView) view.findViewById(R.id.imgAcceptPreview);
        this.selectedCountView = (TextView) view.findViewById(R.id.tvSelectedPreview);
        this.playView = (ImageView) view.findViewById(R.id.imgPlay);

        // Icons are drawn from the current state before any listener is attached.
        updateCheckedIcon();
        updateAcceptIcon();

        this.photoView.setVisibility(View.VISIBLE);
        this.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads from the file path; the play button opens the item's URI string instead.
        Glide.with(this.hostActivity).load(currentMedia.getPath()).into(this.photoView);
        this.playView.setVisibility(mediaType == MediaTypes.TYPE_VIDEO ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Clears the image before the view goes away, so the PhotoView no longer holds the bitmap.
        this.photoView.setImageBitmap(null);
        super.onDestroyView();
    }
}
