/*
 * Base fragment that stores its host activity in onAttach and returns it from getContext, falling
 * back to the framework context before the first attach.
 */
package app.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {

	public FragmentActivity hostActivity = null;
	
	@Override
	public Context getContext() {
		if (hostActivity != null) {
			return hostActivity;
		}

		return super.getContext();
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host context is not a FragmentActivity. The
        // field is not cleared in onDetach, so getContext keeps returning the last host.
        hostActivity = (FragmentActivity) context;
    }

	@Override
	public void onDetach() {
		super.onDetach();
	}
	

}
