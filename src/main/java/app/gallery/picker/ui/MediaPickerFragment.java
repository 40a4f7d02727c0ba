/*
 * Shows the media of one album in a three-column grid and lets the user switch albums through a
 * list panel, pick a file or open a preview. After the view is created, an AsyncTask loads every
 * album off the main thread into the static MediaPickerActivity.albums. Back on the main thread,
 * the task fills the grid with album 0 and builds the album list. The grid adapter and the album
 * switch share the mediaItems list, which is cleared and refilled in place, and currentAlbumIndex
 * records which album it holds. Selection lives in the static MediaPickerActivity.selectedMedia,
 * which the header count reads.
 */
package app.gallery.picker.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.picker.R;
import app.fragment.BaseFragment;
import app.media.bean.AlbumItem;
import app.media.adapter.AlbumAdapter;
import app.media.adapter.FileAdapter;
import app.gallery.picker.util.MediaSelector;

import com.bs.mygallery.bean.FileItemMedia;
import com.bs.mygallery.ui.activity.MediaPickerActivity;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerFragment
        extends BaseFragment
        implements FileAdapter.OnFileClickListener
{
    public TextView albumNameView;
    /**
     * Shared with mediaAdapter, so it must be changed in place with clear and addAll and never
     * reassigned, or the grid would keep showing the old list.
     */
    public List<FileItemMedia> mediaItems = new ArrayList<>();
    public FileAdapter mediaAdapter;
    public ImageView closeView;
    public TextView selectedCountView;
    public ProgressBar progressBar;
    public RecyclerView gridView;
    public AlbumAdapter albumAdapter;
    public ImageView acceptView;
    /**
     * Index into MediaPickerActivity.albums of the album shown in the grid; it is reset to 0 after
     * each load and updated only by onAlbumClick.
     */
    public int currentAlbumIndex = 0;
    public View hideAlbumView;
    public View albumPanelView;
    public RecyclerView albumListView;
    public View showAlbumView;

    /**
     * These five static accessors all return the same inherited hostActivity field; the click
     * listener classes use them to reach the host activity.
     */
    public static FragmentActivity getHostActivity(MediaPickerFragment fragment) {
        return fragment.hostActivity;
    }

    public static FragmentActivity getPickerActivity(MediaPickerFragment fragment) {
        return fragment.hostActivity;
    }

    public static FragmentActivity getListActivity(MediaPickerFragment fragment) {
        return fragment.hostActivity;
    }

    public static FragmentActivity getGridActivity(MediaPickerFragment fragment) {
        return fragment.hostActivity;
    }

    public static FragmentActivity getLoaderActivity(MediaPickerFragment fragment) {
        return fragment.hostActivity;
    }

    /**
     * Static bridge so listener classes in this package can reach the private
     * setAlbumPanelVisible.
     */
    public static void setAlbumVisibleFor(MediaPickerFragment fragment, boolean visible) {
        fragment.setAlbumPanelVisible(visible);
    }

    private void bindClickListeners() {
        this.closeView.setOnClickListener(new CloseClickListener(this));
        this.acceptView.setOnClickListener(new AcceptClickListener(this));
        this.showAlbumView.setOnClickListener(new ShowAlbumClickListener(this));
        this.hideAlbumView.setOnClickListener(new HideAlbumClickListener(this));
    }

    /**
     * Leaves the views untouched if selectedMedia is null; with 3 items selected the header reads
     * "<media_selected> (3)" and the accept icon becomes ic_accept_media, while with 0 it becomes
     * ic_accept_none_media.
     */
    @SuppressLint({"SetTextI18n"})
    private void updateSelectedCount() {
        ArrayList<FileItemMedia> selectedList = MediaPickerActivity.selectedMedia;
        if (selectedList == null) {
            return;
        }
        int selectedCount = selectedList.size();
        this.selectedCountView.setText(this.hostActivity.getString(R.string.media_selected) + " (" + selectedCount + ")");
        if (selectedCount == 0) {
            this.acceptView.setImageResource(R.drawable.ic_accept_none_media);
            return;
        }
        this.acceptView.setImageResource(R.drawable.ic_accept_media);
    }

    /**
     * Single-pick path: drops any earlier selection, keeps only the clicked item, and closes the
     * picker at once without checking maxSelection.
     */
    @Override
    public void onFileClick(FileItemMedia item, int position)
    {
        MediaPickerActivity.selectedMedia.clear();
        MediaPickerActivity.selectedMedia.add(item);
        ((MediaPickerActivity)this.hostActivity).finishSelection();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_media_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Views must be bound before listeners are attached, because bindClickListeners
        // dereferences the view fields it finds.
        bindViews(view);
        bindClickListeners();
    }

    private void bindViews(View view)
    {
        this.closeView = ((ImageView)view.findViewById(R.id.imgClose));
        this.acceptView = ((ImageView)view.findViewById(R.id.imgAccept));
        this.albumNameView = ((TextView)view.findViewById(R.id.tvAlbum));
        this.selectedCountView = ((TextView)view.findViewById(R.id.tvSelected));
        this.progressBar = ((ProgressBar)view.findViewById(R.id.progressBar));
        this.gridView = ((RecyclerView)view.findViewById(R.id.recyclerView));
        // The adapter keeps mediaItems itself, so later clear and addAll calls on that list show
        // up after notifyDataSetChanged.
        this.mediaAdapter = new FileAdapter(this.hostActivity, this.mediaItems).setClickListener(this);
        // Three columns of cells fed by mediaAdapter.
        this.gridView.setLayoutManager(new GridLayoutManager(this.hostActivity, 3));
        this.gridView.setAdapter(this.mediaAdapter);
        this.hideAlbumView = view.findViewById(R.id.layoutHideAlbum);
        this.showAlbumView = view.findViewById(R.id.layoutShowAlbum);
        this.albumPanelView = view.findViewById(R.id.viewAlbum);
        this.albumListView = ((RecyclerView)view.findViewById(R.id.rvAlbum));
        // Runs after closeView, acceptView and selectedCountView are found, since it writes to
        // them.
        updateSelectedCount();
        // Started last because onPostExecute writes to albumNameView, mediaAdapter and
        // albumListView, which must already be set. The thread-pool executor runs it alongside
        // other AsyncTasks rather than on the default serial queue.
        new AlbumLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The panel and its overlay always change together.
     */
    private void setAlbumPanelVisible(boolean onVisible)
    {
        if (onVisible)
        {
            this.hideAlbumView.setVisibility(View.VISIBLE);
            this.albumPanelView.setVisibility(View.VISIBLE);
            return;
        }
        this.hideAlbumView.setVisibility(View.GONE);
        this.albumPanelView.setVisibility(View.GONE);
    }

    /**
     * Opens the preview for the tapped cell; position indexes the current album's item list, which
     * matches mediaItems because onAlbumClick and onPostExecute copy that album's items into it in
     * order.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    public void onFileSelect(FileItemMedia item, int position)
    {
        ((MediaPickerActivity)this.hostActivity).addFragment(PreviewFragment.newInstance(this.currentAlbumIndex, position));
    }

    /**
     * Redraws every grid cell and the selected count from the current shared state without
     * reloading any albums.
     */
    public void refreshMedia() {
        this.mediaAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * Loads albums in the background and also handles clicks on album rows, because onPostExecute
     * registers this task as the album adapter's listener.
     */
    @SuppressLint("StaticFieldLeak")
    private class AlbumLoadTask
            extends AsyncTask<Void, Void, Void>
            implements AlbumAdapter.OnAlbumClickListener
    {
        public AlbumLoadTask() {}

        @Override
        public void onAlbumClick(AlbumItem album, int position) {
            // An index outside the loaded album list changes nothing except closing the panel.
            if ((position < 0) || (position >= MediaPickerActivity.albums.size()))
            {
                MediaPickerFragment.this.setAlbumPanelVisible(false);
                return;
            }
            // Tapping the album already shown only closes the panel.
            if (album.isSelected())
            {
                MediaPickerFragment.this.setAlbumPanelVisible(false);
                return;
            }
            // Worked order, with album 0 shown and row 2 tapped: album 0 loses its flag and album
            // 2 gains it, rows 2 and 0 are redrawn, and only then does currentAlbumIndex become 2.
            // Assigning the index before the second notifyItemChanged would leave the old row
            // drawn as selected.
            MediaPickerActivity.albums.get(MediaPickerFragment.this.currentAlbumIndex).setSelected(false);
            MediaPickerActivity.albums.get(position).setSelected(true);

            MediaPickerFragment.this.albumAdapter.notifyItemChanged(position);
            MediaPickerFragment.this.albumAdapter.notifyItemChanged(MediaPickerFragment.this.currentAlbumIndex);
            MediaPickerFragment.this.currentAlbumIndex = position;
            MediaPickerFragment.this.albumNameView.setText(album.getName());
            // Refills the shared list in place so mediaAdapter sees the new album's items after
            // notifyDataSetChanged.
            MediaPickerFragment.this.mediaItems.clear();
            MediaPickerFragment.this.mediaItems.addAll(MediaPickerActivity.albums.get(position).getItems());
            MediaPickerFragment.this.mediaAdapter.notifyDataSetChanged();

            MediaPickerFragment.this.setAlbumPanelVisible(false);
        }

        @Override
        public Void doInBackground(Void... args) {
            // Runs on a pool thread and replaces the static album list used by this fragment,
            // onAlbumClick and PreviewFragment.onCreate.
            MediaPickerActivity.albums = MediaSelector.loadAlbums(MediaPickerFragment.this.getLoaderActivity(MediaPickerFragment.this));
            return null;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground; the check skips the spinner if
            // findViewById found no progress bar.
            if (MediaPickerFragment.this.progressBar != null)
                MediaPickerFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (MediaPickerFragment.this.progressBar != null)
                MediaPickerFragment.this.progressBar.setVisibility(View.GONE);

            // Always shows album 0 after a load. Expects at least one album, since get(0) on an
            // empty list throws IndexOutOfBoundsException.
            MediaPickerFragment.this.currentAlbumIndex = 0;
            MediaPickerFragment.this.mediaItems.clear();
            MediaPickerFragment.this.albumNameView.setText(MediaPickerActivity.albums.get(MediaPickerFragment.this.currentAlbumIndex).getName());
            MediaPickerFragment.this.mediaItems.addAll(MediaPickerActivity.albums.get(MediaPickerFragment.this.currentAlbumIndex).getItems());
            MediaPickerFragment.this.mediaAdapter.notifyDataSetChanged();

            // The album adapter is created only here, so albumAdapter stays null until loading
            // finishes. Album rows can call onAlbumClick only after this point.
            MediaPickerFragment.this.albumAdapter = new AlbumAdapter(MediaPickerFragment.this.getPickerActivity(MediaPickerFragment.this), MediaPickerActivity.albums).setClickListener(this);
            MediaPickerFragment.this.albumListView.setLayoutManager(new LinearLayoutManager(MediaPickerFragment.this.getListActivity(MediaPickerFragment.this)));
            MediaPickerFragment.this.albumListView.setAdapter(MediaPickerFragment.this.albumAdapter);
        }
    }
}
