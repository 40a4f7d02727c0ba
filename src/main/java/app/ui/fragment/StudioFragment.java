/*
 * Hosts a ViewPager with video and photo tabs from VideoPagerAdapter, opening on the videos tab
 * (index 0) or photos tab (index 1) from the TYPE_VIDEO argument. The search and multi-select
 * buttons pass the current tab index to SearchFragment or MediaSelectFragment, so the tab order
 * also serves as their type code. The static isActive flag is true from view setup until
 * onDestroy. refreshVideoTabs and refreshPhotoTabs reload whichever added child tabs have the
 * matching type.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.BannerAd;
import app.permission.BaseFragment;
import app.ui.adapter.VideoPagerAdapter;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.util.List;

public class StudioFragment extends BaseFragment {
    public static final String ARG_TYPE_VIDEO = "TYPE_VIDEO";
    /**
     * Defaults to true, so without arguments the pager opens on the videos tab.
     */
    public boolean isVideoType = true;
    public ImageView btnHideStudio;
    public ImageView btnSearchStudio;
    public ImageView btnMultiSelectStudio;
    public ViewPager viewPager;
    /**
     * Static, so it is shared by all instances and readable without one: set true in initViews and
     * false in onDestroy.
     */
    public static boolean isActive= false;

    public static StudioFragment newInstance(boolean isVideoType) {
        StudioFragment fragment = new StudioFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_TYPE_VIDEO, isVideoType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isVideoType = getArguments().getBoolean(ARG_TYPE_VIDEO);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setClickListeners();
    }

    private void initViews(View view) {
        FrameLayout adContainer = view.findViewById(R.id.admobBanner);
        BannerAd.create(activity, adContainer).setAdUnitId(activity.getString(R.string.banner_ad_id)).load();
        isActive =true;
        btnHideStudio = view.findViewById(R.id.imgHideStudio);
        btnSearchStudio = view.findViewById(R.id.imgSearchStudio);
        btnMultiSelectStudio = view.findViewById(R.id.imgMultilSelectStudio);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewpager);
        VideoPagerAdapter videoPagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), activity);
        viewPager.setAdapter(videoPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // For example, newInstance(false) gives isVideoType false and selects page 1, the photos
        // tab.
        viewPager.setCurrentItem(isVideoType ? 0 : 1);
    }

    private void setClickListeners() {
        btnHideStudio.setOnClickListener(v -> { activity.onBackPressed();});
        btnSearchStudio.setOnClickListener(v -> {
            // The tab index becomes SearchFragment's searchType: 1 searches photos, 0 videos.
            int index = viewPager.getCurrentItem();
            ((MainActivity) activity).addFragment(SearchFragment.newInstance(index));
        });
        btnMultiSelectStudio.setOnClickListener(v -> {
            int index = viewPager.getCurrentItem();
            ((MainActivity) activity).addFragment(MediaSelectFragment.newInstance(index));
        });
    }

    /**
     * Calls loadVideos on each child fragment that is an added VideoFragment. Null entries,
     * fragments that are not added and other types are skipped.
     */
    public void refreshVideoTabs(){
        List<Fragment> fragments=getChildFragmentManager().getFragments();
        for(Fragment fragment:fragments){
            if(fragment!=null && fragment.isAdded() && fragment instanceof VideoFragment){
                ((VideoFragment)fragment).loadVideos();
            }
        }
    }

    /**
     * Photo counterpart: calls loadPhotos on each added PhotoFragment among the child fragments.
     */
    public void refreshPhotoTabs(){
        List<Fragment> fragments=getChildFragmentManager().getFragments();
        for(Fragment fragment:fragments){
            if(fragment!=null && fragment.isAdded() && fragment instanceof PhotoFragment){
                ((PhotoFragment)fragment).loadPhotos();
            }
        }
    }


    @Override
    public void onDestroy() {
        isActive =false;
        super.onDestroy();
    }
}
