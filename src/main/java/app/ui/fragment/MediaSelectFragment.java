/*
 * Shows a multi-select list of either photos or videos, chosen by the type in the fragment
 * arguments, with select-all, share and delete. Media loads on a background executor into a list
 * that the adapter shares by reference. Selection lives in each item's selected flag, and the
 * counter text and toggle label are worked out again after each change. Confirmed deletes run in a
 * background task, then reload the list, show a toast and send message 1 (photos) or 2 (videos) to
 * MainActivity.mainHandler when it is not null.
 */
package app.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.BaseFragment;
import app.ui.adapter.PhotoAdapter;
import app.ui.adapter.VideoAdapter;
import app.util.AppUtils;
import app.media.FileUriHelper;
import app.media.MediaUtils;

import app.ads.BannerAd;

import com.bs.videoeffects.bean.PhotoItem;
import com.bs.videoeffects.bean.VideoItem;
import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectFragment extends BaseFragment implements PhotoAdapter.OnPhotoActionListener, VideoAdapter.ItemActionListener {

    /**
     * Argument key read in onCreate; newInstance is the method that writes it.
     */
    public static final String SEARCH_TYPE_KEY = "SEARCH_TYPE";

    public RecyclerView recyclerView;
    public PhotoAdapter photoAdapter;
    public VideoAdapter videoAdapter;

    public ImageView backButton;
    public ProgressBar progressBar;
    public TextView noDataText;
    public TextView selectAllText;
    public View shareLayout;
    public View deleteLayout;
    public TextView selectedCountText;
    public View progressLayout;

    // 1 = photos, anything else = videos
    public int searchType = 0;
    /**
     * These lists are the ones handed to the adapters, so they must be changed in place. Only the
     * list that matches searchType is ever filled.
     */
    public List<PhotoItem> photoItems = new ArrayList<>();
    public List<VideoItem> videoItems = new ArrayList<>();
    /**
     * Holds what the select-all control does next, not the current state: true means the next tap
     * selects everything and the label reads "Select all". It becomes false only when every item
     * is selected.
     */
    public boolean allSelected = true;


    /**
     * Stores the type in arguments so that onCreate can read it back, including when the fragment
     * is recreated.
     */
    public static MediaSelectFragment newInstance(int type) {
        MediaSelectFragment fragment = new MediaSelectFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE_KEY, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments searchType stays 0, which gives the video mode.
        if (getArguments() != null) {
            searchType = getArguments().getInt(SEARCH_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multil_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setClickListeners();
    }

    /**
     * Also starts a banner ad in the admobBanner frame. Only the adapter for the current mode is
     * created, so the other adapter field stays null and only code for this mode may use it.
     */
    private void initViews(View view) {
        FrameLayout adLayout = view.findViewById(R.id.admobBanner);
        BannerAd.create(activity, adLayout).setAdUnitId(activity.getString(R.string.banner_ad_id)).load();
        backButton = view.findViewById(R.id.imgHideMultil);
        selectedCountText = view.findViewById(R.id.tvSelectedFile);
        selectAllText = view.findViewById(R.id.tvSelectAll);
        noDataText = view.findViewById(R.id.tvNoDataMultil);
        progressBar = view.findViewById(R.id.progressMultil);
        shareLayout = view.findViewById(R.id.layoutShareMultil);
        deleteLayout = view.findViewById(R.id.layoutDeleteMultil);
        progressLayout = view.findViewById(R.id.layoutProgress);
        recyclerView = view.findViewById(R.id.rvMultil);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        if (searchType == 1) {
            photoAdapter = new PhotoAdapter(activity, photoItems, 3).setListener(this);
            recyclerView.setAdapter(photoAdapter);
        } else {
            videoAdapter = new VideoAdapter(activity, videoItems, 3).setListener(this);
            recyclerView.setAdapter(videoAdapter);
        }
        // allSelected is still true here, so the label reads "Select all"; it stays hidden until a
        // load finds items.
        selectAllText.setText(allSelected ? "Select all" : "Deselect all");
        selectAllText.setVisibility(View.GONE);
        // Must come after the adapter is set, because the load task notifies that adapter when it
        // finishes.
        loadMedia();
    }

    private void setClickListeners() {

        backButton.setOnClickListener(v -> activity.onBackPressed());

        selectAllText.setOnClickListener(v -> toggleSelectAll());

        shareLayout.setOnClickListener(v -> shareSelected());

        deleteLayout.setOnClickListener(v -> onDeleteClick());
    }

    /**
     * Copies the selected items into a new list and hands that list to the confirm dialog, so the
     * later delete works on this list and not on the live one. With nothing selected only a toast
     * is shown.
     */
    private void onDeleteClick() {
        if (searchType == 1) {
            List<PhotoItem> selectedItems = new ArrayList<>();
            for (int i = 0; i < photoItems.size(); i++) {
                if (photoItems.get(i).selected) {
                    selectedItems.add(photoItems.get(i));
                }
            }
            if (selectedItems.size() == 0) {
                AppUtils.showToast(activity, R.string.no_file_selected, activity, Toast.LENGTH_SHORT);
            } else {
                showDeletePhotosDialog(selectedItems);
            }
        } else {
            List<VideoItem> selectedItems = new ArrayList<>();
            for (int i = 0; i < videoItems.size(); i++) {
                if (videoItems.get(i).selected) {
                    selectedItems.add(videoItems.get(i));
                }
            }
            if (selectedItems.size() == 0) {
                AppUtils.showToast(activity, R.string.no_file_selected, activity, Toast.LENGTH_SHORT);
            } else {
                showDeleteVideosDialog(selectedItems);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void toggleSelectAll() {
        if (allSelected) {
            if (searchType == 1) {
                for (int i = 0; i < photoItems.size(); i++) {
                    photoItems.get(i).selected = true;
                }
                photoAdapter.notifyDataSetChanged();
                selectedCountText.setText(AppUtils.newBuilder("Select files (").append(photoItems.size()).append(")").toString());
            } else {
                for (int i = 0; i < videoItems.size(); i++) {
                    videoItems.get(i).selected = true;
                }
                videoAdapter.notifyDataSetChanged();
                selectedCountText.setText(AppUtils.newBuilder("Select files (").append(videoItems.size()).append(")").toString());
            }
            selectAllText.setText("Deselect all");
        } else {
            if (searchType == 1) {
                for (int i = 0; i < photoItems.size(); i++) {
                    photoItems.get(i).selected = false;
                }
                photoAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < videoItems.size(); i++) {
                    videoItems.get(i).selected = false;
                }
                videoAdapter.notifyDataSetChanged();
            }
            selectAllText.setText("Select all");
            selectedCountText.setText("Select files (0)");
        }
        allSelected = !allSelected;
    }

    /**
     * Builds one content Uri for each selected item, in list order. Zero items gives a toast, one
     * item uses the single-share call and more use the list-share call.
     */
    private void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        if (searchType == 1) {
            for (int i = 0; i < photoItems.size(); i++) {
                if (photoItems.get(i).selected) {
                    uris.add(FileUriHelper.getUri(activity, new File(photoItems.get(i).getPath())));
                }
            }
        } else {
            for (int i = 0; i < videoItems.size(); i++) {
                if (videoItems.get(i).selected) {
                    uris.add(FileUriHelper.getUri(activity, new File(videoItems.get(i).getPath())));
                }
            }
        }

        if (uris.size() == 0) {
            AppUtils.showToast(activity, R.string.no_file_selected, activity, Toast.LENGTH_SHORT);
        } else if (uris.size() == 1) {
            MediaUtils.shareUri(activity, uris.get(0));
        } else {
            MediaUtils.shareUriList(activity, uris);
        }
    }

    /**
     * Loads run on the thread-pool executor; the reloads after a delete use execute(), which
     * AsyncTask runs on its serial executor.
     */
    public void loadMedia() {
        if (searchType == 1) {
            new PhotoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new VideoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Delete starts the task with the given list and closes the dialog; Cancel only closes it. The
     * animation is applied only when the dialog has a window.
     */
    private void showDeleteVideosDialog(List<VideoItem> videos) {
        Dialog builder = new Dialog(activity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.dialog_delete_question);

        TextView tvDelete = builder.findViewById(R.id.tvDeleteQuestion);
        tvDelete.setText(activity.getString(R.string.delete_list_file_question));
        TextView btnCancel = builder.findViewById(R.id.deleteCancel);
        TextView btnDelete = builder.findViewById(R.id.deleteOK);
        btnCancel.setOnClickListener(v -> builder.dismiss());
        btnDelete.setOnClickListener(v -> {
            new VideoDeleteTask(videos).execute();
            builder.dismiss();
        });

        Window window = builder.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        builder.show();
    }

    /**
     * Same dialog as for videos, but confirming starts PhotoDeleteTask.
     */
    private void showDeletePhotosDialog(List<PhotoItem> photos) {
        Dialog builder = new Dialog(activity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.dialog_delete_question);

        TextView tvDelete = builder.findViewById(R.id.tvDeleteQuestion);
        tvDelete.setText(activity.getString(R.string.delete_list_file_question));
        TextView btnCancel = builder.findViewById(R.id.deleteCancel);
        TextView btnDelete = builder.findViewById(R.id.deleteOK);
        btnCancel.setOnClickListener(v -> builder.dismiss());
        btnDelete.setOnClickListener(v -> {
            new PhotoDeleteTask(photos).execute();
            builder.dismiss();
        });

        Window window = builder.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        builder.show();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onPhotoClicked(PhotoItem item, int position) {
        // Flips the tapped item, redraws that row, then counts selected items over the whole list.
        // Example: with 3 photos, 2 already selected, tapping the third gives count 3 equal to
        // size, so allSelected turns false and the label reads "Deselect all". Any lower count
        // sets it back to "Select all".
        item.selected = !item.selected;
        photoAdapter.notifyItemChanged(position);
        int selectedCount = 0;
        for (int i = 0; i < photoItems.size(); i++) {
            if (photoItems.get(i).selected) {
                selectedCount++;
            }
        }
        selectedCountText.setText("Select files (" + selectedCount + ")");
        if (selectedCount == photoItems.size()) {
            allSelected = false;
            selectAllText.setText(activity.getString(R.string.deselect_all));
            selectAllText.setText("Deselect all");
        } else {
            allSelected = true;
            selectAllText.setText("Select all");
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onItemClick(VideoItem video, int position) {
        // Same recount and label rule as onPhotoClicked, applied to the video list.
        video.selected = !video.selected;
        videoAdapter.notifyItemChanged(position);
        int selectedCount = 0;
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).selected) {
                selectedCount++;
            }
        }
        selectedCountText.setText("Select files (" + selectedCount + ")");
        if (selectedCount == videoItems.size()) {
            allSelected = false;
            selectAllText.setText("Deselect all");
        } else {
            allSelected = true;
            selectAllText.setText("Select all");
        }
    }

    /**
     * Long-click, rename and delete callbacks from the adapters do nothing on this screen; only
     * plain clicks change the selection.
     */
    @Override
    public void onPhotoLongClicked(PhotoItem item, int position) {

    }

    @Override
    public void onPhotoRenamed(PhotoItem photoFile) {

    }

    @Override
    public void onPhotoDeleted(PhotoItem photoFile) {

    }

    @Override
    public void onRenamed(VideoItem video) {

    }

    @Override
    public void onDeleted(VideoItem video) {

    }

    @Override
    public void onItemLongClick(VideoItem video, int position) {

    }


    @SuppressLint("StaticFieldLeak")
    private class PhotoLoadTask extends AsyncTask<Void, Void, List<PhotoItem>> {

        public PhotoLoadTask() {
        }

        @Override
        public List<PhotoItem> doInBackground(Void... voids) {
            return MediaUtils.loadPhotos(activity);
        }

        @Override
        public void onPreExecute() {
            // Unlike the video task, there is no null check on progressBar here.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onPostExecute(List<PhotoItem> photoFiles) {
            super.onPostExecute(photoFiles);

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // The list object the adapter was built with is cleared and refilled in place, so notifyDataSetChanged()
            // shows the new data. Assigning a new list to the field would leave the adapter on the
            // old one. The selection state is reset to none below.
            photoItems.clear();
            photoItems.addAll(photoFiles);

            // An empty result shows the no-data text and hides select-all, so the toggle can't act
            // on an empty list.
            if (photoItems != null && photoItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
                selectAllText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.GONE);
            }

            photoAdapter.notifyDataSetChanged();

            selectedCountText.setText("Select files (0)");
            // Back to the "select everything next" state, to match the label and counter set just
            // before.
            allSelected = true;
            selectAllText.setText("Select all");
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class VideoLoadTask extends AsyncTask<Void, Void, List<VideoItem>> {

        public VideoLoadTask() {
        }

        @Override
        public List<VideoItem> doInBackground(Void... voids) {
            return MediaUtils.loadVideos(activity);
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onPostExecute(List<VideoItem> videoFiles) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // Filled in place for the same reason as the photo list: videoAdapter keeps this list
            // object.
            videoItems.clear();
            videoItems.addAll(videoFiles);

            if (videoItems != null && videoItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
                selectAllText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.GONE);
            }

            videoAdapter.notifyDataSetChanged();

            selectedCountText.setText("Select files (0)");
            allSelected = true;
            selectAllText.setText("Select all");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class VideoDeleteTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The snapshot list built in onDeleteClick; later selection changes don't affect it.
         */
        public List<VideoItem> videos;

        public VideoDeleteTask(List<VideoItem> videos) {
            this.videos = videos;
        }


        @Override
        public Boolean doInBackground(Void... params) {
            // False when a file could not be deleted.
            boolean deleted = true;
            for (int i = 0; i < videos.size(); i++) {
                String videoPath = videos.get(i).getPath();
                File videoFile = new File(videoPath);
                // A file that is already gone is skipped and doesn't make the result false. Each
                // file that exists is scanned after its delete attempt. Example: three paths, one
                // missing and one whose delete fails, give false.
                if (videoFile.exists()) {
                    deleted &= videoFile.delete();
                    MediaUtils.scanMediaFiles(activity, new String[]{videoPath});
                }
            }
            return deleted;
        }

        @Override
        public void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Boolean deleted) {
            progressLayout.setVisibility(View.GONE);

            // Reloads from storage so the list and selection match the files that remain.
            new VideoLoadTask().execute();

            Toast.makeText(activity, activity.getString(deleted ? R.string.delete_success : R.string.cannot_delete_file), Toast.LENGTH_SHORT).show();

            // tell the main screen that videos changed
            Handler handler = MainActivity.mainHandler;
            if (handler != null) {
                // Message 2 goes out after video deletes, whatever the outcome; nothing is sent
                // while the handler is null.
                handler.sendEmptyMessage(2);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PhotoDeleteTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The selected photos copied in onDeleteClick.
         */
        public List<PhotoItem> photos;

        public PhotoDeleteTask(List<PhotoItem> photos) {
            this.photos = photos;
        }


        @Override
        public Boolean doInBackground(Void... params) {
            // False when a file could not be deleted.
            boolean deleted = true;
            for (int i = 0; i < photos.size(); i++) {
                String photoPath = photos.get(i).getPath();
                File photoFile = new File(photoPath);
                // Same rules as the video delete: missing files are skipped, every existing file
                // is scanned, and one failed delete makes the result false.
                if (photoFile.exists()) {
                    deleted &= photoFile.delete();
                    MediaUtils.scanMediaFiles(activity, new String[]{photoPath});
                }
            }
            return deleted;
        }

        @Override
        public void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Boolean deleted) {
            progressLayout.setVisibility(View.GONE);

            new PhotoLoadTask().execute();

            Toast.makeText(activity, activity.getString(deleted ? R.string.delete_success : R.string.cannot_delete_file), Toast.LENGTH_SHORT).show();

            // tell the main screen that photos changed
            Handler handler = MainActivity.mainHandler;
            if (handler != null) {
                // Message 1 goes out after photo deletes, mirroring message 2 for videos.
                handler.sendEmptyMessage(1);
            }
        }
    }
}
