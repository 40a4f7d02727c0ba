/*
 * Supplies a two-tab pager, a video tab and a photo tab, with localized titles taken from string
 * resources. getCount follows the title array, so getItem and getPageTitle are only called for
 * positions 0 and 1.
 */
package app.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ui.fragment.PhotoFragment;
import app.ui.fragment.VideoFragment;

import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

public class VideoPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;

    public VideoPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Title order must match the cases in getItem(): index 0 is the video tab and index 1 is the
        // photo tab.
        titles = new String[]{context.getString(R.string.video), context.getString(R.string.photo)};
    }


    @Override
    public int getCount() {
        // Two pages, one for each title set in the constructor.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is made only when FragmentPagerAdapter has none stored for that position.
        switch (position) {
            case 0:
                return new VideoFragment();
            case 1:
                return new PhotoFragment();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
