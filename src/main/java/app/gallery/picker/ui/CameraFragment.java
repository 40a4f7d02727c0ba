/*
 * Fragment that inflates the fragment_camera layout and can be created with an album index and a
 * file index stored in its arguments.
 */
package app.gallery.picker.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.gallery.picker.R;
import app.fragment.BaseFragment;

public class CameraFragment extends BaseFragment {

    public static final String KEY_ALBUM_POSITION = "POSITION_LIST_ALBUM";
    public static final String KEY_FILE_POSITION = "POSITION_LIST_FILE";

    /**
     * Stores both indexes under the same key strings PreviewFragment uses, so a caller can pass
     * the same pair it would give PreviewFragment.newInstance.
     */
    public static CameraFragment newInstance(int albumPosition, int filePosition) {
        CameraFragment fragment = new CameraFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_ALBUM_POSITION, albumPosition);
        arguments.putInt(KEY_FILE_POSITION, filePosition);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attaching because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

}
