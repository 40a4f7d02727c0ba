/*
 * Hosts every screen as a fragment in one container and routes events between screens. onCreate
 * installs the root HomeFragment, the exit dialog and the static mainHandler, which other screens
 * use to report photo or video changes. addFragment, replaceFragment and showFragment name each
 * transaction after the fragment's class, so showFragment can pop back to an existing screen. Back
 * presses go to the top fragment first, and the exit dialog shows only at the root. A picker
 * result opens the chosen file in CameraFilterFragment2.
 */
package com.bs.videoeffects.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ads.ExitDialog;
import app.permission.PermissionHelper;
import app.ui.events.ActivityHandler;
import app.ui.fragment.CameraFilterFragment;
import app.ui.fragment.CameraFilterFragment2;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.SearchFragment;
import app.ui.fragment.StudioFragment;

import com.bs.mygallery.bean.FileItemMedia;
import com.bs.mygallery.ui.activity.MediaPickerActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.File;

/**
 * The app's one screen host: HomeFragment is the root (not on the back stack); every other screen
 * is a back-stack entry named by its fragment's class name, in the container R.id.myLayout.
 */
public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Message 1 = photos changed, 2 = videos changed; null while no MainActivity exists.
     */
    public static Handler mainHandler;
    public ExitDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static and replaced on each creation; onDestroy clears it.
        mainHandler = new ActivityHandler(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // After a recreation the fragment manager restores the existing fragments, so adding
        // HomeFragment again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.myLayout, new HomeFragment()).commit();
        }
        // Built now so its native ad can load before the user backs out of home.
        exitDialog = new ExitDialog.Builder(this).setAdUnitId(getString(R.string.native_ad_id))
                .setListener(this::finish).build();
        // The screens read storage when they open, so a grant needs no further action here.
        PermissionHelper.requestAllPermissions(this, requestCode -> {
        });
    }

    public void addFragment(Fragment fragment) {
        // add keeps the current screen underneath in the container. The back-stack name is the
        // class name that showFragment pops to.
        getSupportFragmentManager().beginTransaction().add(R.id.myLayout, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.myLayout, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    /**
     * Home pops everything; another screen already on the back stack is brought back (the given
     * instance is dropped), otherwise the given one replaces the current screen.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment instanceof HomeFragment) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the root
            // HomeFragment; unlike the branch below, this pop is not immediate.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (!fm.popBackStackImmediate(fragment.getClass().getName(), 0)) {
            replaceFragment(fragment);
        }
    }

    /**
     * The editor pauses its video when it opens another screen; resume it once it is in front again.
     */
    @Override
    public void onBackStackChanged() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.myLayout);
        // Runs on every back-stack change, pushes included, but acts only when a paused editor is
        // on top.
        if (top instanceof CameraFilterFragment2 && ((CameraFilterFragment2) top).isPaused) {
            ((CameraFilterFragment2) top).resumePipeline();
        }
    }

    public static void onPhotosChanged(MainActivity activity) {
        // Walks every fragment the manager holds, not just the top one, so screens under the
        // current one refresh too.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudioFragment && StudioFragment.isActive) {
                ((StudioFragment) fragment).refreshPhotoTabs();
            } else if (fragment instanceof CameraFilterFragment) {
                ((CameraFilterFragment) fragment).checkMediaFiles();
            } else if (fragment instanceof CameraFilterFragment2) {
                ((CameraFilterFragment2) fragment).refreshMediaPaths();
            }
        }
    }

    public static void onVideosChanged(MainActivity activity) {
        // The same walk as onPhotosChanged; only the StudioFragment call differs, and the camera
        // fragments do the same work for either change.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudioFragment && StudioFragment.isActive) {
                ((StudioFragment) fragment).refreshVideoTabs();
            } else if (fragment instanceof CameraFilterFragment) {
                ((CameraFilterFragment) fragment).checkMediaFiles();
            } else if (fragment instanceof CameraFilterFragment2) {
                ((CameraFilterFragment2) fragment).refreshMediaPaths();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.myLayout);
        // The editor fragments handle back themselves, and the default pop does not run for them.
        if (top instanceof CameraFilterFragment) {
            ((CameraFilterFragment) top).handleBackPress();
        } else if (top instanceof CameraFilterFragment2) {
            ((CameraFilterFragment2) top).handleBackPressed();
        } else if (top instanceof SearchFragment && !SearchFragment.normalMode) {
            ((SearchFragment) top).clearSelection();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The gallery picker (request 17) returns one item; it opens in the editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with data is handled, and the first item of the
        // parcelled list is taken.
        if (requestCode == MediaPickerActivity.REQUEST_CODE_MEDIA_PICKER && resultCode == RESULT_OK && data != null) {
            FileItemMedia item = data.getBundleExtra(MediaPickerActivity.KEY_INTENT_RESULT_FROM_MEDIA)
                    .<FileItemMedia>getParcelableArrayList(MediaPickerActivity.KEY_BUNDLE_MEDIA_PICKER).get(0);
            // The item's path becomes a file uri string in the editor's arguments.
            replaceFragment(CameraFilterFragment2.newInstance(item.getMediaType(),
                    Uri.fromFile(new File(item.getPath())).toString()));
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so that later senders see null and skip the message.
        mainHandler = null;
        super.onDestroy();
    }
}
