/*
 * Shows a searchable list of either photos or videos on the device, chosen by the searchType
 * argument (1 for photos, anything else for videos). AsyncTasks load the files into photoItems or
 * videoItems and then apply the current keyword. The text watcher and the keyboard's search key
 * filter those lists into filteredPhotos or filteredVideos for the adapter. A long press turns the
 * shared static normalMode flag off and swaps the search bar for a share/delete bar. Taps then
 * toggle each item's selected flag, and share or delete act on the flagged items before
 * clearSelection restores normal mode.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialHelper;
import app.ads.BannerAd;
import app.media.FileUriHelper;
import app.media.KeyboardUtils;
import app.media.MediaUtils;
import app.permission.BaseFragment;
import app.ui.adapter.PhotoAdapter;
import app.ui.adapter.VideoAdapter;

import com.bs.videoeffects.bean.PhotoItem;
import com.bs.videoeffects.bean.VideoItem;
import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, long-click, rename and delete listener for whichever adapter initViews
 * creates, and as the click handler for the four toolbar buttons.
 */
public class SearchFragment extends BaseFragment implements PhotoAdapter.OnPhotoActionListener, VideoAdapter.ItemActionListener, View.OnClickListener {
    /**
     * Selects the media kind: 1 means photos, any other value videos. StudioFragment passes its
     * tab index, so tab 0 (videos) gives 0 and tab 1 (photos) gives 1.
     */
    public int searchType = 0;
    public ImageView btnHideSearch;
    public ImageView btnCancelSearch;
    /**
     * Holds the full result of the last photo load; filterPhotos reads from this list, never from
     * filteredPhotos.
     */
    public List<PhotoItem> photoItems = new ArrayList<>();
    public PhotoAdapter photoAdapter;
    public RecyclerView recyclerView;
    public EditText searchInput;
    public ProgressBar progressBar;
    public List<VideoItem> videoItems = new ArrayList<>();
    /**
     * Latest search text, stored by the text watcher so a load that finishes later can apply it
     * again; the empty default matches every item.
     */
    public String keyword = "";
    public TextView noDataText;
    public VideoAdapter videoAdapter;
    public ImageView btnShareSearch;
    public ImageView btnDeleteSearch;
    public View progressLayout;
    public View searchLayout;
    public View multiSelectLayout;
    public InterstitialHelper adManager=null;
    /**
     * Output buffers of filterVideos and filterPhotos; each call clears and refills its buffer
     * before handing it to the adapter.
     */
    public List<VideoItem> filteredVideos= new ArrayList<>();
    public List<PhotoItem> filteredPhotos= new ArrayList<>();

    public static SearchFragment newInstance(int type) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SEARCH_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    public static final String ARG_SEARCH_TYPE ="SEARCH_TYPE";

    /**
     * Static, so every SearchFragment instance shares it; true means browsing with the search bar,
     * false means multi-select with share and delete. initViews resets it to true so a new
     * instance does not start in a selection state left by an earlier one.
     */
    public static boolean normalMode= true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments searchType stays 0, which the rest of the class treats as a video
        // search.
        if (getArguments() != null) {
            searchType = getArguments().getInt(ARG_SEARCH_TYPE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because setListeners attaches to the buttons, input and list
        // that it looks up.
        initViews(view);
        setListeners();
    }

    @Override
    public void onStop() {
        // Closes the keyboard opened in initViews whenever this fragment stops.
        hideKeyboard();
        super.onStop();
    }

    /**
     * Makes exactly one of the search bar and the selection bar visible, following normalMode.
     */
    private void updateSelectionLayout() {
        if (normalMode) {
            searchLayout.setVisibility(View.VISIBLE);
            multiSelectLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            multiSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads all videos off the main thread; on completion it replaces videoItems and applies the
     * current keyword again.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<Void, Void, List<VideoItem>> {
        @Override
        public void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public List<VideoItem> doInBackground(Void... voids) {
            return MediaUtils.loadVideos(activity);
        }

        @Override
        public void onPostExecute(List<VideoItem> videos) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Replaces the previous contents entirely, so deleted or renamed files drop out of the
            // source list that filtering reads.
            videoItems.clear();
            videoItems.addAll(videos);
            // This visibility is only provisional: filterVideos below sets it again from the
            // filtered count. With keyword "xyz" and no matching name, the message shows even
            // though videos loaded.
            if(videoItems!=null && videoItems.size()>0){
                noDataText.setVisibility(View.GONE);
            }
            else {
                noDataText.setVisibility(View.VISIBLE);
            }
            videoAdapter.notifyDataSetChanged();
            // Apply search filter when videos are loaded
            filterVideos(keyword);
        }
    }

    /**
     * Photo counterpart of LoadVideosTask, filling photoItems and filtering with filterPhotos.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPhotosTask extends AsyncTask<Void, Void, List<PhotoItem>> {

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<PhotoItem> doInBackground(Void... voids) {
            return MediaUtils.loadPhotos(activity);
        }

        @Override
        public void onPostExecute(List<PhotoItem> albums) {
            super.onPostExecute(albums);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // As with videos, the list is refilled and filterPhotos then applies keyword again, so
            // a reload after a delete or rename keeps the user's current search.
            photoItems.clear();
            photoItems.addAll(albums);
            if (photoItems != null && photoItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }
            photoAdapter.notifyDataSetChanged();
            // Apply search filter when photos are loaded
            filterPhotos(keyword);
        }
    }

    /**
     * Order matters: the adapter is created before loadData, because the load task's onPostExecute
     * notifies it and filters into it. Only the adapter for searchType is created and the other
     * stays null. Every adapter access in this class is reached either through the matching
     * searchType branch or through that adapter's own callbacks.
     */
    private void initViews(View view) {
        FrameLayout adContainer = view.findViewById(R.id.admobBanner);
        BannerAd.create(activity, adContainer).setAdUnitId(activity.getString(R.string.banner_ad_id)).load();
        loadAd();
        btnHideSearch = view.findViewById(R.id.imgHideSearch);
        btnCancelSearch = view.findViewById(R.id.imgCancelSearch);
        searchInput = view.findViewById(R.id.edtSearch);
        progressBar = view.findViewById(R.id.progressSearch);
        noDataText = view.findViewById(R.id.tvNoDataSearch);
        recyclerView = view.findViewById(R.id.rvSearch);
        searchLayout = view.findViewById(R.id.layoutSearch);
        multiSelectLayout = view.findViewById(R.id.layoutMultilSearch);
        btnShareSearch = view.findViewById(R.id.imgShareSearch);
        btnDeleteSearch = view.findViewById(R.id.imgDeleteSearch);
        progressLayout = view.findViewById(R.id.layoutProgressSearch);
        // Reset here because the flag is static and may still be false from another instance.
        normalMode=true;
        updateSelectionLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Type 1 gets a PhotoAdapter, any other type a VideoAdapter; both are built on the full
        // loaded list and use this fragment as listener.
        if(searchType==1){
            photoAdapter = new PhotoAdapter(activity, photoItems,2).setListener(this);
            recyclerView.setAdapter(photoAdapter);
        }
        else {
            videoAdapter=new VideoAdapter(activity, videoItems,2).setListener(this);
            recyclerView.setAdapter(videoAdapter);
        }
        loadData();
        // Opens the keyboard on the search box; onStop and touches on the list close it.
        KeyboardUtils.showKeyboard(activity, searchInput);
    }

    private void loadAd() {
        // Auto-show is off, so in this class the interstitial is shown only through showAd.
        adManager =new InterstitialHelper(activity).setEnabled(true).setAdUnitId(getString(R.string.full_admob)).setAutoShow(false);
        adManager.load();
    }

    /**
     * Leaves selection mode: restores the search bar, turns off the adapter's selection display
     * and resets every item's selected flag in the full loaded list. With an empty list the early
     * return skips only the flag loop, because the layout and adapter mode have already changed.
     */
    public void clearSelection() {
        normalMode=true;
        updateSelectionLayout();
        if(searchType==1){
            photoAdapter.setMultiSelect(false);
            if (photoItems == null || photoItems.size() == 0) return;
            for (int i = 0; i < photoItems.size(); i++) {
                photoItems.get(i).selected =false;
            }
        }
        else {
            videoAdapter.setSelectionMode(false);
            if (videoItems == null || videoItems.size() == 0) return;
            for (int i = 0; i < videoItems.size(); i++) {
                videoItems.get(i).selected =false;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        btnHideSearch.setOnClickListener(this);
        btnCancelSearch.setOnClickListener(this);
        btnShareSearch.setOnClickListener(this);
        btnDeleteSearch.setOnClickListener(this);
        // onTextChanged records the text and afterTextChanged filters with it. Each edit therefore
        // filters the list again, including setText("") from the cancel button.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(searchType==1){
                    filterPhotos(keyword);
                }
                else {
                    filterVideos(keyword);
                }
            }
        });

        // The keyboard's search key filters with the current text and consumes the action by
        // returning true. Other editor actions return false and get the default handling.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(searchType==1){
                    filterPhotos(""+searchInput.getText().toString());
                }
                else {
                    filterVideos(""+searchInput.getText().toString());
                }
                return true;
            }
            return false;
        });

        // Returning false leaves the touch unconsumed, so the list still scrolls and its items
        // still receive clicks after the keyboard is hidden.
        recyclerView.setOnTouchListener((v, me) -> {
            hideKeyboard();
            return false;
        });
    }

    /**
     * Case-insensitive substring match on the item name. For example, keyword "Cat" matches
     * "my_cat.jpg" and "CATALOG.png" but not "dog.jpg". An empty keyword matches every item,
     * because every string contains the empty string.
     */
    private void filterPhotos(String keyword) {
        filteredPhotos.clear();
        for (PhotoItem item : photoItems) {
            if (item.getName().toLowerCase().contains(keyword.toLowerCase())) {
                filteredPhotos.add(item);
            }
        }

        // An empty result, whether nothing was loaded or nothing matched, shows the no-data text.
        if (filteredPhotos.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
        photoAdapter.setPhotos(filteredPhotos);
    }

    /**
     * Same matching and no-data handling as filterPhotos, applied to videoItems.
     */
    private void filterVideos(String keyword) {
        filteredVideos.clear();
        for (VideoItem item : videoItems) {
            if (item.getName().toLowerCase().contains(keyword.toLowerCase())) {
                filteredVideos.add(item);
            }
        }

        if (filteredVideos.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
        videoAdapter.setVideos(filteredVideos);
    }

    /**
     * Closes the soft keyboard for the search box's window and removes focus from the box; the
     * null check covers getSystemService returning no manager.
     */
    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        searchInput.clearFocus();
    }


    /**
     * In normal mode a tap opens the video in VideoDisplayFragment. In selection mode it flips the
     * item's selected flag and redraws only that row, so tapping the same row twice leaves it
     * unselected.
     */
    @Override
    public void onItemClick(VideoItem item, int position) {
        if (normalMode) {
            hideKeyboard();
            ((MainActivity)activity).addFragment(VideoDisplayFragment.newInstance(item.getPath(), item.getName(),true));
        } else {
            item.selected =!item.selected;
            videoAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Only the first long press enters selection mode. Later long presses while selecting just
     * hide the keyboard and do not select the pressed item.
     */
    @Override
    public void onItemLongClick(VideoItem item, int position) {
        hideKeyboard();
        if (normalMode) {
            normalMode=false;
            updateSelectionLayout();
            videoAdapter.setSelectionMode(true);
        }
    }

    /**
     * Reloads the video list so the new name is shown and filtered, then posts message 2 to the
     * main handler if one exists. The video paths here all post 2 and the photo paths post 1.
     */
    @Override
    public void onRenamed(VideoItem item) {
        loadData();
        if(MainActivity.mainHandler!=null) {
            MainActivity.mainHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Same reload and message as onRenamed, after the adapter reports a deleted video.
     */
    @Override
    public void onDeleted(VideoItem item) {
        loadData();
        if(MainActivity.mainHandler!=null) {
            MainActivity.mainHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Dispatches the four toolbar buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancelSearch:
                // Clears only non-empty text; setText("") fires the text watcher, which filters
                // with an empty keyword and so shows every item again.
                if(!searchInput.getText().toString().equals("")){
                    searchInput.setText("");
                }
                break;
            case R.id.imgShareSearch:
                shareSelected();
                break;
            case R.id.imgDeleteSearch:
                deleteSelected();
                break;
            case R.id.imgHideSearch:
                // The hide button leaves the search screen through the activity's back handling.
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Builds a content Uri for each item whose selected flag is set, reading the full loaded list
     * for the current type. Zero items shows a toast and keeps selection mode. One item goes to
     * shareUri, and two or more go to shareUriList: three selected photos give a three-Uri list.
     * Both share paths then call clearSelection.
     */
    private void shareSelected() {
        ArrayList<Uri> selectedUris = new ArrayList<>();
        if(searchType==1){
            for (int i = 0; i < photoItems.size(); i++) {
                if (photoItems.get(i).selected) {
                    selectedUris.add(FileUriHelper.getUriForFile(activity,new File(photoItems.get(i).getPath())));
                }
            }
        }
        else {
            for (int i = 0; i < videoItems.size(); i++) {
                if (videoItems.get(i).selected) {
                    selectedUris.add(FileUriHelper.getUriForFile(activity,new File(videoItems.get(i).getPath())));
                }
            }
        }

        if (selectedUris.size() == 0) {
            Toast.makeText(activity, activity.getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
        } else {
            if(selectedUris.size()==1){
                MediaUtils.shareUri(activity,selectedUris.get(0));
                clearSelection();
            }
            else {
                MediaUtils.shareUriList(activity, selectedUris);
                clearSelection();
            }
        }
    }

    /**
     * Collects the selected items of the current type and asks for confirmation; files are deleted
     * only by the task that the dialog's OK button starts. With nothing selected a toast is shown
     * and selection mode stays on.
     */
    private void deleteSelected() {
        if(searchType==1){
            List<PhotoItem> selectedPhotos = new ArrayList<>();
            for (int i = 0; i < photoItems.size(); i++) {
                if (photoItems.get(i).selected) {
                    selectedPhotos.add(photoItems.get(i));
                }
            }
            if (selectedPhotos.size() == 0) {
                Toast.makeText(activity, activity.getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
            } else {
                showDeletePhotoDialog(selectedPhotos);
            }

        }
        else {
            List<VideoItem> selectedVideos = new ArrayList<>();
            for (int i = 0; i < videoItems.size(); i++) {
                if (videoItems.get(i).selected) {
                    selectedVideos.add(videoItems.get(i));
                }
            }
            if (selectedVideos.size() == 0) {
                Toast.makeText(activity, activity.getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
            } else {
                showDeleteVideoDialog(selectedVideos);
            }
        }
    }

    /**
     * Deletes the chosen video files off the main thread behind the progress overlay, then leaves
     * selection mode and reloads.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteVideosTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * List built by deleteSelected; the task only reads it.
         */
        public List<VideoItem> selectedVideos;

        public DeleteVideosTask(List<VideoItem> selectedVideos) {
            this.selectedVideos = selectedVideos;
        }

        @Override
        public void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // False when a file could not be deleted.
            boolean deleted = true;
            // Missing files are skipped and do not affect the result. The non-short-circuit &=
            // still calls delete for every file after a failure. For example, results true, false,
            // true give false, yet the third file is still removed.
            for (int i = 0; i < selectedVideos.size(); i++) {
                String path = selectedVideos.get(i).getPath();
                File file = new File(path);
                if (file.exists()) {
                    deleted &= file.delete();
                    // Runs for every file that existed, whether or not its delete succeeded.
                    MediaUtils.scanMediaFiles(activity, new String[]{path});
                }
            }
            return deleted;
        }

        @Override
        public void onPostExecute(Boolean deleted) {
            progressLayout.setVisibility(View.GONE);
            // Selection is cleared before the reload. This LoadVideosTask runs on the default
            // serial executor via execute, unlike loadData, which uses the thread pool.
            clearSelection();
            // One toast for the whole batch: delete_success appears only if every existing file
            // was deleted.
            Toast.makeText(activity, activity.getString(deleted ? R.string.delete_success : R.string.cannot_delete_file), Toast.LENGTH_SHORT).show();
            new LoadVideosTask().execute();
            if(MainActivity.mainHandler!=null) {
                MainActivity.mainHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Photo counterpart of DeleteVideosTask; it reloads with LoadPhotosTask and posts message 1
     * instead of 2.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeletePhotosTask extends AsyncTask<Void, Void, Boolean> {
        public List<PhotoItem> selectedPhotos;

        public DeletePhotosTask(List<PhotoItem> selectedPhotos) {
            this.selectedPhotos = selectedPhotos;
        }

        @Override
        public void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // False when a file could not be deleted.
            boolean deleted = true;
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String path = selectedPhotos.get(i).getPath();
                File file = new File(path);
                if (file.exists()) {
                    deleted &= file.delete();
                    MediaUtils.scanMediaFiles(activity, new String[]{path});
                }
            }
            return deleted;
        }

        @Override
        public void onPostExecute(Boolean deleted) {
            progressLayout.setVisibility(View.GONE);
            clearSelection();
            Toast.makeText(activity, activity.getString(deleted ? R.string.delete_success : R.string.cannot_delete_file), Toast.LENGTH_SHORT).show();
            new LoadPhotosTask().execute();
            if(MainActivity.mainHandler!=null) {
                MainActivity.mainHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Starts the load task for the current type on the thread-pool executor, so it can run
     * alongside other AsyncTasks instead of queuing on the serial one. Runs at setup and after
     * every rename or delete callback.
     */
    public void loadData() {
        if(searchType==1) {
            new LoadPhotosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the interstitial loaded in loadAd; the null check covers calls made before loadAd has
     * run.
     */
    private void showAd() {
        if(adManager!=null) {
            adManager.show();
        }
    }

    /**
     * Builds a title-less confirmation dialog from dialog_delete_question. Cancel only dismisses
     * it, while OK starts DeleteVideosTask with the list captured here and then dismisses.
     */
    private void showDeleteVideoDialog(List<VideoItem> selectedVideos) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_question);
        TextView tvMessage=dialog.findViewById(R.id.tvDeleteQuestion);
        tvMessage.setText(activity.getString(R.string.delete_list_file_question));
        TextView deleteCancel = dialog.findViewById(R.id.deleteCancel);
        TextView deleteOK = dialog.findViewById(R.id.deleteOK);
        deleteCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        deleteOK.setOnClickListener(view -> {
            new DeleteVideosTask(selectedVideos).execute();
            dialog.dismiss();
        });

        // Sets the PauseDialogAnimation style on the window attributes before showing; getWindow
        // may return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.PauseDialogAnimation;
        }

        dialog.show();
    }


    /**
     * Apart from the ad, this mirrors onItemClick: it opens PhotoDisplayFragment in normal mode,
     * and in selection mode it toggles the flag and redraws the row.
     */
    @Override
    public void onPhotoClicked(PhotoItem item, int position) {
        // A photo tap also calls showAd before opening the photo; video taps do not.
        if(normalMode) {
            hideKeyboard();
            showAd();
            ((MainActivity) activity).addFragment(PhotoDisplayFragment.newInstance(item.getPath(), item.getName()));
        }
        else {
            item.selected =!item.selected;
            photoAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Same rule as onItemLongClick: only the first long press switches to selection mode.
     */
    @Override
    public void onPhotoLongClicked(PhotoItem item, int position) {
        hideKeyboard();
        if(normalMode){
            normalMode=false;
            updateSelectionLayout();
            photoAdapter.setMultiSelect(true);
        }
    }

    /**
     * Reloads photos and posts message 1 after the adapter reports a delete; onPhotoRenamed does
     * the same after a rename.
     */
    @Override
    public void onPhotoDeleted(PhotoItem item) {
        loadData();
        if(MainActivity.mainHandler!=null){
            MainActivity.mainHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPhotoRenamed(PhotoItem item) {
        loadData();
        if(MainActivity.mainHandler!=null){
            MainActivity.mainHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Photo twin of showDeleteVideoDialog; OK starts DeletePhotosTask with the selected photos.
     */
    private void showDeletePhotoDialog(List<PhotoItem> selectedPhotos) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_question);
        TextView tvMessage=dialog.findViewById(R.id.tvDeleteQuestion);
        tvMessage.setText(activity.getString(R.string.delete_list_file_question));
        TextView deleteCancel = dialog.findViewById(R.id.deleteCancel);
        TextView deleteOK = dialog.findViewById(R.id.deleteOK);
        deleteCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        deleteOK.setOnClickListener(view -> {
            new DeletePhotosTask(selectedPhotos).execute();
            dialog.dismiss();
        });

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.PauseDialogAnimation;
        }

        dialog.show();
    }
}
