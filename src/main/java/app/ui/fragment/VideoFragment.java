/*
 * Shows the saved videos in a vertical RecyclerView built in code. onCreateView creates the
 * adapter over the fragment's own videos list and starts an asynchronous load that fills it. The
 * adapter reports rename and delete here, and they are sent on through MainActivity.mainHandler so
 * that every screen showing videos refreshes. Click callbacks do nothing in this class.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;
import app.permission.BaseFragment;
import app.ui.adapter.VideoAdapter;

import com.bs.videoeffects.bean.VideoItem;
import com.bs.videoeffects.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Studio tab listing the saved videos; a tap plays one, the row menu renames or deletes it.
 */
public class VideoFragment extends BaseFragment implements VideoAdapter.ItemActionListener {
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    public List<VideoItem> videos = new ArrayList<>();
    public VideoAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // setListener is chained, so it returns the adapter itself.
        adapter = new VideoAdapter(activity, videos, 1).setListener(this);
        recyclerView.setAdapter(adapter);
        // Started before the view is returned; the list stays empty until onPostExecute runs.
        loadVideos();
        return recyclerView;
    }

    /**
     * Reads the video folder off the UI thread and refills the list in place.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadVideos() {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing on
        // the serial default executor.
        new AsyncTask<Void, Void, List<VideoItem>>() {
            @Override
            protected List<VideoItem> doInBackground(Void... voids) {
                return MediaUtils.loadVideos(activity);
            }

            @Override
            protected void onPostExecute(List<VideoItem> loaded) {
                // Runs on the UI thread, so the clear and refill cannot overlap the adapter's
                // reads.
                videos.clear();
                videos.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Message 2 makes MainActivity refresh the video lists, this tab included.
     */
    private void notifyChanged() {
        // Null when no MainActivity exists; the change is then not sent on.
        if (MainActivity.mainHandler != null) {
            MainActivity.mainHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onDeleted(VideoItem video) {
        // No reload here; the refresh comes back through MainActivity's handler.
        notifyChanged();
    }

    @Override
    public void onRenamed(VideoItem video) {
        notifyChanged();
    }

    @Override
    public void onItemClick(VideoItem video, int position) {
    }

    @Override
    public void onItemLongClick(VideoItem video, int position) {
    }
}
