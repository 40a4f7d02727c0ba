/*
 * Shows the saved photos in a vertical RecyclerView built in code. onCreateView creates the
 * adapter over the fragment's own photos list and starts an asynchronous load that fills it. The
 * adapter reports rename and delete here, and they are sent on through MainActivity.mainHandler so
 * that every screen showing photos refreshes. Click callbacks do nothing in this class.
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
import app.ui.adapter.PhotoAdapter;

import com.bs.videoeffects.bean.PhotoItem;
import com.bs.videoeffects.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Studio tab listing the saved photos; a tap shows one, the row menu renames or deletes it.
 */
public class PhotoFragment extends BaseFragment implements PhotoAdapter.OnPhotoActionListener {
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    public List<PhotoItem> photos = new ArrayList<>();
    public PhotoAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // setListener is chained, so it returns the adapter itself.
        adapter = new PhotoAdapter(activity, photos, 1).setListener(this);
        recyclerView.setAdapter(adapter);
        // Started before the view is returned; the list stays empty until onPostExecute runs.
        loadPhotos();
        return recyclerView;
    }

    /**
     * Reads the photo folder off the UI thread and refills the list in place.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadPhotos() {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing on
        // the serial default executor.
        new AsyncTask<Void, Void, List<PhotoItem>>() {
            @Override
            protected List<PhotoItem> doInBackground(Void... voids) {
                return MediaUtils.loadPhotos(activity);
            }

            @Override
            protected void onPostExecute(List<PhotoItem> loaded) {
                // Runs on the UI thread, so the clear and refill cannot overlap the adapter's
                // reads.
                photos.clear();
                photos.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Message 1 makes MainActivity refresh the photo lists, this tab included.
     */
    private void notifyChanged() {
        // Null when no MainActivity exists; the change is then not sent on.
        if (MainActivity.mainHandler != null) {
            MainActivity.mainHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPhotoDeleted(PhotoItem photo) {
        // No reload here; the refresh comes back through MainActivity's handler.
        notifyChanged();
    }

    @Override
    public void onPhotoRenamed(PhotoItem photo) {
        notifyChanged();
    }

    @Override
    public void onPhotoClicked(PhotoItem photo, int position) {
    }

    @Override
    public void onPhotoLongClicked(PhotoItem photo, int position) {
    }
}
