/*
 * Fragment base whose getContext returns the activity cached in onAttach, and falls back to the
 * framework's context before the first attach.
 */
package app.permission;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {

    public FragmentActivity activity = null;

    @Override
    public Context getContext() {
        if (activity != null)
            return activity;

        return super.getContext();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // a FragmentActivity.
        this.activity = (FragmentActivity) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
