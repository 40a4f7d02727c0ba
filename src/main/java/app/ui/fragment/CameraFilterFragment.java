/*
 * Runs a live camera preview through a filter pipeline that holds one colour filter and one glitch
 * stage, and captures photos or records video from the filtered output. onResume opens the camera,
 * sets its orientation and preview size, builds the pipeline into the surface or texture view
 * chosen by API level, and takes the pipeline's recorder output. onPause stops any recording and
 * releases the camera. The toolbar opens either a glitch list or a filter list, never both at
 * once; picking an entry swaps that pipeline stage, and a touch anywhere on screen sets the active
 * stage's intensity from its x position. Saved paths feed the thumbnail button, and a one-time
 * tour steps through the controls, advanced by its button or by back.
 */
package app.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.engine.render.FilterPipeline;
import app.render.GlSourceConfig;
import app.video.engine.render.PassthroughFilter;
import app.render.core.display.FitHelper.ScaleMode;
import app.render.recorder.VideoRecorder;
import app.render.FilterFactory;

import app.storage.StoragePaths;
import app.media.AppLog;
import app.media.CameraSizeSelector;
import app.media.FilterLoader;
import app.media.MediaUtils;
import app.model.SelectableItem;
import app.permission.BaseFragment;
import app.ui.adapter.FilterAdapter;
import app.ads.InterstitialHelper;
import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;

import cn.garlavik.fennetec.core.environment.SurfaceFitView;
import cn.garlavik.fennetec.core.environment.TextureFitView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Camera screen fragment that handles its own button clicks and the list's selection callbacks; it
 * uses the inherited activity field and casts it to MainActivity when it opens other screens.
 */
public class CameraFilterFragment extends BaseFragment implements View.OnClickListener, FilterAdapter.OnFilterClickListener
{
    public static final int DEFAULT_COUNT = 5;
    /**
     * Enabled in onResume and disabled in onPause; while enabled it keeps orientation set to the
     * snapped device rotation.
     */
    public OrientationListener orientationListener;
    /**
     * Last snapped device rotation, one of 0, 90, 180 or 270, starting at 0; snapRotation measures
     * its 50 degree threshold from this value.
     */
    public int orientation;

    //图像渲染器
    public FilterPipeline renderer;
    /**
     * Only one of the two views is shown: the surface view from Lollipop on, the texture view
     * below it. bindViews, openCamera and configureCamera all make the same API check, so the
     * pipeline and the preview orientation always go to the visible view.
     */
    public SurfaceFitView surfaceView;
    public TextureFitView textureView;

    public InterstitialHelper interstitialAd;

    //Views
    public ImageView
        hideButton, touchButton, switchModeButton, switchVideoButton, switchPhotoButton, recordIcon,
        flipCameraButton, previewImage, flashButton, cameraButton, glitchButton, filterButton, recordCircle;

    public TextView recordLabel;

    public SeekBar glitchSeekBar, filterSeekBar;

    public RecyclerView recyclerView;

    /**
     * Glitch stages loaded once per view; glitchIndex and the adapter positions from
     * onFilterSelected are used directly as indices into this list.
     */
    public List<GlSourceConfig> glitchFilters;

    /**
     * Colour filter stages indexed by filterIndex in the same way; openCamera puts the selected
     * one into each new pipeline.
     */
    public List<GlSourceConfig> filters;

    /**
     * Backing list shared with the adapter; refreshFilterList replaces its contents in place so
     * the adapter keeps the same list object.
     */
    public List<SelectableItem> adapterItems = new ArrayList<>();

    public FilterAdapter filterAdapter;

    public RelativeLayout.LayoutParams buttonLayoutParams;

    public ShowcaseView showcaseView;

    public ProgressDialog progressDialog;

    //Model
    public int
        glitchIndex = 0, filterIndex = 0, activeControl = -1,
        cameraId = 0, previewWidth, previewHeight, showcaseStep;

    /**
     * Intensities from 0 to 1, shown on the seek bars as 0 to 100; each one goes back to 0.5
     * whenever a new entry of its kind is chosen.
     */
    public float glitchLevel = 0.5f, filterLevel = 0.5f;

    /**
     * touchGuideOn also drives the static GlSourceConfig.touchMode. fitPreviewSize is written by
     * configureCamera and read by openCamera. videoStarted holds the value that startRecording
     * returned.
     */
    public boolean
        touchGuideOn = false, videoMode = true, flashOn = false, fitPreviewSize = false,
        recordAudio = true, videoStarted, stoppedOnPause;

    //Render
    public final int modeGlitch = 1, modeFilter = 2;

    //render record
    public String videoPath = "", photoPath = "", lastSavedVideoPath = "", videoFileName = "", photoFileName = "";
    /**
     * At most one of these is true, because each toggle clears the other; the true one decides
     * which list the recycler shows and which selection onFilterSelected changes.
     */
    public boolean filterMode = false, glitchMode = false;
    /**
     * The pipeline output that is a VideoRecorder, picked out in openCamera; it is null until the
     * camera first opens, and in video mode onCaptureClicked does nothing while it is null.
     */
    public VideoRecorder videoRecorder;
    public Runnable recordTimerTask;
    public long recordElapsedTime = 0;

    //Filter selection

    public GlSourceConfig currentGlitchFilter, currentFilter;

    //Camera
    public Camera camera;
    /**
     * Filled by configureCamera; toggleFlash changes the flash mode through it and does nothing
     * while it is null.
     */
    public Camera.Parameters cameraParams;

    public Handler handler = new Handler();

    //Chống touch nhiều
    public long lastActionTime = 0;
    /**
     * Time of the last accepted photo capture, with -1 meaning none yet, so the first press is
     * never held back by the 500 ms gap.
     */
    public long lastCaptureTime = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {

        // bindViews must run first, because bindListeners attaches listeners to the view fields
        // that bindViews fills.
        bindViews(view);
        bindListeners();
    }

    /**
     * The root view's touch listener never calls performClick, which is what this lint warning is
     * about.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View view)
    {
        // The ad is created and loaded when the view is set up, so it has time to load before
        // showExitDialog may show it.
        initInterstitialAd();

        //Dialog
        initProgressDialog();

        //1.Init
        hideButton = view.findViewById(R.id.imgHideCamera);
        touchButton = view.findViewById(R.id.imgTouch);
        switchModeButton = view.findViewById(R.id.imgSwitchCamera);
        switchVideoButton = view.findViewById(R.id.imgSwitchVideo);
        switchPhotoButton = view.findViewById(R.id.imgSwitchPhoto);
        recordIcon = view.findViewById(R.id.imgRecord);
        flipCameraButton = view.findViewById(R.id.imgFlipCamera);
        previewImage = view.findViewById(R.id.imgPreview);
        flashButton = view.findViewById(R.id.imgFlash);
        cameraButton = view.findViewById(R.id.imgCamera);
        glitchButton = view.findViewById(R.id.imgGlitchFx);
        filterButton = view.findViewById(R.id.imgFilter);
        recordCircle = view.findViewById(R.id.imgRecordCircle);
        recordLabel = view.findViewById(R.id.tvRecordVideo);

        glitchSeekBar = view.findViewById(R.id.seekbarGlitch);
        filterSeekBar = view.findViewById(R.id.seekbarFilter);

        recyclerView = view.findViewById(R.id.rvFilter);

        //2.Mặc định
        glitchFilters = FilterLoader.loadGlitchFilters(activity);
        // The kept indices are read directly, so the selections survive a rebuilt view.
        currentGlitchFilter = glitchFilters.get(glitchIndex);

        filters = FilterLoader.loadFilters(activity);

        orientationListener = new OrientationListener(activity);

        // Both current stages come from the kept indices, so they match the lists that were loaded
        // just above.
        currentFilter = filters.get(filterIndex);

        //3.Màn hình
        surfaceView = view.findViewById(R.id.surfaceFitView);
        textureView = view.findViewById(R.id.textureView);

        // From Lollipop on the surface view draws the preview, and older versions use the texture
        // view; in both cases the preview is cropped to fill the view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            surfaceView.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            surfaceView.setScaleType(ScaleMode.CENTER_CROP);

        }
        else
        {
            surfaceView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            textureView.setScaleType(ScaleMode.CENTER_CROP);
        }

        // The seek bars run from 0 to 100 and mirror the 0 to 1 levels, so at the default of 0.5
        // each starts at 50. Both stay hidden until a non-first entry is chosen.
        glitchSeekBar.setMax(100);
        glitchSeekBar.setProgress((int)(glitchLevel * 100));

        glitchSeekBar.setPadding(0, 0, 0, 0);
        glitchSeekBar.setVisibility(View.GONE);

        filterSeekBar.setMax(100);
        filterSeekBar.setProgress((int)(filterLevel * 100));

        filterSeekBar.setPadding(0, 0, 0, 0);
        filterSeekBar.setVisibility(View.GONE);

        filterAdapter = new FilterAdapter(activity, adapterItems).setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(filterAdapter);
        // The list starts hidden; refreshFilterList only fills it once a glitch or filter mode is
        // on.
        recyclerView.setVisibility(View.GONE);

        // Touch mode starts at 0, which matches touchGuideOn being false.
        GlSourceConfig.touchMode = 0;

        // These calls set every icon and control from the kept fields, so a rebuilt view shows the
        // same mode, flash and audio state as before.
        refreshFilterList();
        updateTouchIcon();
        updateModeUi();
        updateFlashIcon();
        updateRecordIcon();
        showCaptureControls();

        // A touch anywhere on the root view maps its x position to a 0 to 100 intensity for the
        // stage that activeControl names: 1 is glitch, 2 is filter and -1 is none. For example, on
        // a 1080 px wide screen one percent is 10 px, so a touch at x 545 gives 54 and a level of
        // 0.54.
        view.setOnTouchListener((view1, motionEvent) ->
        {
            int width, widthOnePercent, progress;

            width = activity.getWindowManager().getDefaultDisplay().getWidth();
            // Integer division rounds the percent width down, so on a 1080 px screen it is 10 and
            // every x beyond 1000 is clamped to 100.
            widthOnePercent = width / 100;
            progress = (int)motionEvent.getX() / widthOnePercent;
            progress = progress <= 0 ? 0 : progress;
            progress = progress >= 100 ? 100 : progress;

            // Index 0 never gets an intensity; a stage is only adjusted while a later entry is
            // selected.
            if(activeControl == modeGlitch && glitchIndex > 0)
            {
                glitchSeekBar.setProgress(progress);
                glitchLevel = progress / 100.0f;
                currentGlitchFilter.setIntensity(glitchLevel);
            }

            if(activeControl == modeFilter && filterIndex > 0)
            {
                filterSeekBar.setProgress(progress);
                filterLevel = progress / 100.0f;
                currentFilter.setIntensity(filterLevel);
            }

            // With the touch guide on, a down event sets touch mode 0 and an up event sets 1, and
            // both let the event go on; every other action, such as a move, is consumed here by
            // returning true.
            if(touchGuideOn)
            {
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        GlSourceConfig.touchMode = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        GlSourceConfig.touchMode = 1;
                        break;

                    default:
                        return true;
                }
            }

            return false;
        });

        // The tour is built last, after every view it points at has been found.
        setupShowcase();
    }

    private void bindListeners()
    {
        // All twelve buttons share onClick, which tells them apart by view id.
        hideButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        switchModeButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        switchPhotoButton.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        flipCameraButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        glitchButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        glitchSeekBar.setOnSeekBarChangeListener(new EditorVolumeListener(this));

        filterSeekBar.setOnSeekBarChangeListener(new EditorSpeedListener(this));
    }

    private void setupShowcase()
    {
        Button endButton;
        TextPaint textContentPaint;

        // This button replaces the library's own end button and is placed in the centre by the
        // layout params below.
        endButton = new Button(activity);
        endButton.setBackgroundResource(R.drawable.bg_buttom_show_case);
        endButton.setTextColor(Color.WHITE);

        //Text showcase
        textContentPaint = new TextPaint();
        textContentPaint.setColor(Color.WHITE);
        textContentPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        textContentPaint.setFakeBoldText(true);

        //Layout showcase
        buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //Margin
        // The margin is 12 dp in pixels. At a density of 3.0 that is 36 px on every side.
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        buttonLayoutParams.setMargins(margin, margin, margin, margin);

        //Create
        showcaseView = new ShowcaseView.Builder(activity, false)
            .withMaterialShowcase()
            .singleShot(0L)
            .blockAllTouches()
            .setStyle(R.style.CustomShowcaseTheme)
            .useDecorViewAsParent()
            .replaceEndButton(endButton)
            .setContentTitlePaint(textContentPaint)
            .setTarget(new ViewTarget(R.id.imgPreview, activity))
            .setContentText(activity.getString(R.string.show_case_studio))
            .setContentTextPaint(textContentPaint)
            .build();

        //Config
        showcaseView.setButtonText(activity.getString(R.string.next));
        // The builder already targets the thumbnail for the first step; the handler below moves
        // the tour on by one step for each press.
        showcaseView.setButtonPosition(buttonLayoutParams);
        // Each press raises showcaseStep before showing a step, so from the initial 0 the first
        // press shows step 1 and step 8 hides the tour. Case 0 only runs if the counter was -1
        // before the press. handleBackPress repeats this switch, so the two must be changed
        // together.
        showcaseView.overrideButtonClick(view ->
        {
            showcaseStep++;
            switch(showcaseStep)
            {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 1:
                // On a device without a flash the flash step is skipped: the counter is raised
                // again to 2 and the record step is shown here, so the next press lands on step 3.
                if(hasFlash()) {
                    showcaseView.setTarget(new ViewTarget(R.id.imgFlash, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_flash));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                }
                else{
                    showcaseStep++;
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                }
                    break;

                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 7:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.done));

                    break;

                // Step 8 hides the tour; any later press falls to default and does nothing.
                case 8:
                    showcaseView.hide();
                    break;

                default:
                    break;
            }
        });
    }

    private void initProgressDialog()
    {
        // The dialog cannot be cancelled by back or by an outside touch; only dismissProgress
        // closes it.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    //Touch Guide
    private void toggleTouchGuide()
    {
        // Touch mode follows the guide, 1 when it is on and 0 when it is off; the hint toast
        // appears only when the guide is turned on.
        touchGuideOn = !touchGuideOn;
        if(touchGuideOn)
        {
            GlSourceConfig.touchMode = 1;
            AppUtils.showToast(activity, R.string.touch_guide, activity, Toast.LENGTH_SHORT);

        }
        else
        {
            GlSourceConfig.touchMode = 0;
        }

        updateTouchIcon();
    }

    private void updateTouchIcon()
    {
        touchButton.setImageResource(touchGuideOn ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    //Capture controls
    void hideCaptureControls()
    {
        // During recording the mode switches give way to the recording circle and label;
        // showCaptureControls does the reverse and is the state bindViews starts in.
        switchVideoButton.setVisibility(View.GONE);
        switchPhotoButton.setVisibility(View.GONE);
        switchModeButton.setVisibility(View.GONE);
        recordCircle.setVisibility(View.VISIBLE);
        recordLabel.setVisibility(View.VISIBLE);
    }

    void showCaptureControls()
    {
        switchVideoButton.setVisibility(View.VISIBLE);
        switchPhotoButton.setVisibility(View.VISIBLE);
        switchModeButton.setVisibility(View.VISIBLE);
        recordCircle.setVisibility(View.GONE);
        recordLabel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.imgHideCamera:
                activity.onBackPressed();
                break;

            case R.id.imgTouch:
                toggleTouchGuide();
                break;

            case R.id.imgSwitchCamera:
                // All three mode buttons end in updateModeUi, which swaps the icons and reloads
                // the thumbnail for the mode now shown.
                videoMode = !videoMode;
                updateModeUi();
                break;

            case R.id.imgSwitchVideo:
                videoMode = true;
                updateModeUi();
                break;

            case R.id.imgSwitchPhoto:
                videoMode = false;
                updateModeUi();
                break;

            case R.id.imgRecord:
                recordAudio = !recordAudio;
                updateRecordIcon();
                break;

            case R.id.imgFlipCamera:
                switchCamera();
                break;

            case R.id.imgPreview:
                // A lit torch is turned off before leaving the camera; toggleFlash flips it
                // because flashOn is true.
                if(flashOn)
                {
                    toggleFlash();
                }

                if(videoMode)
                {
                    // An empty path means nothing was saved in this mode, or checkMediaFiles
                    // cleared a missing file, so the studio opens instead. The flag passed is true
                    // on the video branch and false on the photo branch.
                    if(videoPath == null || videoPath.equals(""))
                    {
                        ((MainActivity) activity).showFragment(StudioFragment.newInstance(true));
                    }

                    else
                    {
                        ((MainActivity) activity).showFragment(VideoDisplayFragment.newInstance(videoPath, videoFileName, false));
                    }
                }

                else
                {
                    if(photoPath == null || photoPath.equals(""))
                    {
                        ((MainActivity) activity).showFragment(StudioFragment.newInstance(false));
                    }
                    else
                    {
                        ((MainActivity) activity).showFragment(PhotoDisplayFragment.newInstance(photoPath, photoFileName));
                    }
                }
                break;

            case R.id.imgFlash:
                toggleFlash();
                break;

            case R.id.imgCamera:
                onCaptureClicked();
                break;

            case R.id.imgGlitchFx:
                toggleGlitchMode();
                break;

            case R.id.imgFilter:
                toggleFilterMode();
                break;

            default:
                break;
        }
    }

    private boolean hasFlash()
    {
        // This checks a device-wide feature, so the result does not change when cameraId changes;
        // switchCamera adds the check for camera 0.
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void updateRecordIcon()
    {
        // The icon shows recordAudio, the value startVideoRecording passes to enableAudio.
        recordIcon.setImageResource(recordAudio ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    private void updateModeUi()
    {
        // Glide loads the last saved file of the current mode as a centre-cropped thumbnail, and a
        // load that fails shows the gallery icon.
        RequestOptions options = new RequestOptions()
            .centerCrop()
            .error(R.drawable.ic_gallery)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false);

        if(videoMode)
        {
            switchModeButton.setImageResource(R.drawable.ic_switch_video);
            cameraButton.setImageResource(R.drawable.ic_video_play);
            // The audio toggle only matters for video, so it is hidden in photo mode.
            recordIcon.setVisibility(View.VISIBLE);

            Glide.with(activity).load(videoPath).apply(options).into(previewImage);
        }

        else
        {
            switchModeButton.setImageResource(R.drawable.ic_switch_photo);
            cameraButton.setImageResource(R.drawable.ic_camera);
            recordIcon.setVisibility(View.GONE);

            Glide.with(activity).load(photoPath).apply(options).into(previewImage);
        }
    }

    private void toggleFilterMode()
    {
        // Opening one list closes the other, so filterMode and glitchMode are never both true.
        filterMode = !filterMode;
        updateFilterButtonColor();

        if(glitchMode)
        {
            glitchMode = false;
            updateGlitchButtonColor();
        }

        // When the list closes it is hidden, but the seek bars and activeControl keep whatever
        // state they had.
        recyclerView.setVisibility(filterMode ? View.VISIBLE : View.GONE);

        // When both modes are off, refreshFilterList returns early and the adapter is left as it
        // was.
        refreshFilterList();

        // The seek bar only switches over when the opened list already has a non-first entry;
        // otherwise both seek bars keep their current state.
        if(filterMode && filterIndex > 0)
        {
            activeControl = modeFilter;
            glitchSeekBar.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void toggleGlitchMode()
    {
        glitchMode = !glitchMode;
        updateGlitchButtonColor();

        if(filterMode)
        {
            filterMode = false;
            updateFilterButtonColor();
        }

        recyclerView.setVisibility(glitchMode ? View.VISIBLE : View.GONE);

        refreshFilterList();

        if(glitchMode && glitchIndex > 0)
        {
            activeControl = modeGlitch;

            glitchSeekBar.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.GONE);
        }
    }

    private void updateGlitchButtonColor()
    {
        int color = ContextCompat.getColor(activity, glitchMode ? R.color.colorAccent : R.color.colorWhite);
        // SRC_IN keeps the icon's shape and replaces its colour: accent while the glitch list is
        // open and white otherwise. The filter button uses red in the same way.
        glitchButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void updateFilterButtonColor()
    {
        int color = ContextCompat.getColor(activity, filterMode ? R.color.colorRed : R.color.colorWhite);
        filterButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onFilterSelected(int pos)
    {
        // The tap applies to whichever list is open; with neither open nothing changes.
        if(glitchMode)
        {
            // A repeat tap on the current entry, or a position past the end of the list, is
            // ignored, so a stage is never swapped for itself.
            if(pos == glitchIndex || pos >= glitchFilters.size())
            {
                return;
            }

            // The old row and the new row are both updated and redrawn, so exactly one row shows
            // as selected.
            adapterItems.get(glitchIndex).setSelected(false);
            adapterItems.get(pos).setSelected(true);

            filterAdapter.notifyItemChanged(pos);
            filterAdapter.notifyItemChanged(glitchIndex);

            // The old stage is removed before the index moves, so the object removed is the one
            // that was added. The new stage is then added and reset to 0.5, which shows as 50.
            renderer.removeFilter(currentGlitchFilter);

            glitchIndex = pos;

            currentGlitchFilter = glitchFilters.get(glitchIndex);

            renderer.addFilter(currentGlitchFilter);

            glitchLevel = 0.5f;

            currentGlitchFilter.setIntensity(glitchLevel);

            glitchSeekBar.setProgress((int)(glitchLevel * 100));

            // Picking entry 0 hides the glitch seek bar and hands the touch control to the filter
            // stage if it has a non-first entry, or otherwise to none (-1).
            if(pos == 0)
            {
                glitchSeekBar.setVisibility(View.GONE);

                if(filterIndex > 0)
                {
                    filterSeekBar.setVisibility(View.VISIBLE);
                    activeControl = modeFilter;
                }
                else
                {
                    filterSeekBar.setVisibility(View.GONE);
                    activeControl = -1;
                }
            }
            else
            {
                activeControl = modeGlitch;
                glitchSeekBar.setVisibility(View.VISIBLE);
                filterSeekBar.setVisibility(View.GONE);
            }
        }

        else if(filterMode)
        {
            if(pos == filterIndex || pos >= filters.size())
            {
                return;
            }

            adapterItems.get(filterIndex).setSelected(false);
            adapterItems.get(pos).setSelected(true);

            filterAdapter.notifyItemChanged(pos);
            filterAdapter.notifyItemChanged(filterIndex);

            // The filter branch mirrors the glitch branch; the stage at the old filterIndex, which
            // is currentFilter, is removed before the index moves.
            renderer.removeFilter(filters.get(filterIndex));

            filterIndex = pos;

            currentFilter = filters.get(filterIndex);

            renderer.addFilter(currentFilter);

            filterLevel = 0.5f;

            currentFilter.setIntensity(filterLevel);

            filterSeekBar.setProgress((int)(filterLevel * 100));

            // Entry 0 hands the touch control to the glitch stage in the same way, or to none when
            // glitchIndex is also 0.
            if(pos == 0)
            {
                filterSeekBar.setVisibility(View.GONE);

                if(glitchIndex > 0)
                {
                    glitchSeekBar.setVisibility(View.VISIBLE);
                    activeControl = modeGlitch;
                }
                else
                {
                    glitchSeekBar.setVisibility(View.GONE);
                    activeControl = -1;
                }
            }
            else
            {
                activeControl = modeFilter;
                filterSeekBar.setVisibility(View.VISIBLE);
                glitchSeekBar.setVisibility(View.GONE);
            }
        }
    }

    private void refreshFilterList()
    {
        // The list starts empty, so with no list open the size check below returns without
        // touching the adapter.
        List<SelectableItem> list = new ArrayList<>();

        if(filterMode)
        {
            list = MediaUtils.getEffectItems(activity);
            // The row at the kept index is marked, so a reopened list shows the last choice.
            list.get(filterIndex).setSelected(true);
        }

        else if(glitchMode)
        {
            list = MediaUtils.getGlitchItems(activity);
            list.get(glitchIndex).setSelected(true);
        }

        if(list.size() <= 0)
        {
            return;
        }

        // The shared list is cleared and refilled, then notifyDataSetChanged redraws every row.
        adapterItems.clear();
        adapterItems.addAll(list);
        filterAdapter.notifyDataSetChanged();

        if(filterMode)
        {
            // Scrolls so that the selected entry is in view.
            recyclerView.scrollToPosition(filterIndex);
        }

        else if(glitchMode)
        {
            recyclerView.scrollToPosition(glitchIndex);
        }
    }

    private void updateFlashIcon()
    {
        // Without a flash feature the button is hidden and its icon left alone; with one, only the
        // icon changes here, and switchCamera sets the visibility.
        if(!hasFlash())
        {
            flashButton.setVisibility(View.GONE);
            return;
        }

        flashButton.setImageResource(flashOn ? R.drawable.ic_flash : R.drawable.ic_flash_none);
    }

    public void toggleFlash()
    {
        //1.Không phải camera 0
        if(cameraId != 0)
        {
            return;
        }

        //2.Phải camera 0
        try
        {
            if(camera != null && cameraParams != null)
            {
                // Turning the torch on reads fresh parameters from the camera, and torch mode
                // keeps the light on all the time. Turning it off reuses cameraParams.
                if(!flashOn)
                {
                    //TODO Bật
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParams);
                }

                else
                {
                    //TODO tắt
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                }

                // The flag flips only after setParameters returns; if a call throws, the flip is
                // skipped and the icon keeps showing the old state.
                flashOn = !flashOn;
                updateFlashIcon();
            }
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void switchCamera()
    {
        // Pre-increment followed by modulo cycles through the cameras: with two cameras, 0 becomes
        // 1 and 1 becomes (1 + 1) % 2 = 0.
        cameraId = ++cameraId % Camera.getNumberOfCameras();

        // The current camera is released before the next one is opened, because the old camera API
        // cannot open a camera that is still in use.
        releaseCamera();

        // A newly opened camera starts with its torch off, so the flag and the icon are reset to
        // match.
        flashOn = false;
        updateFlashIcon();

        openCamera(cameraId);

        if(!hasFlash())
        {
            flashButton.setVisibility(View.GONE);
        }

        else
        {
            // The flash button shows only for camera 0, in line with the guard in toggleFlash.
            flashButton.setVisibility(cameraId == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void onCaptureClicked()
    {
        if(videoMode)
        {
            // In video mode the same button starts or stops recording, and it does nothing until a
            // recorder exists.
            if(videoRecorder == null)
            {
                return;
            }

            if(videoStarted)
            {
                stopVideoRecording();
            }

            else
            {
                startVideoRecording();
            }

            return;
        }

        // Photo captures are at least 500 ms apart: after a capture accepted at 1000 ms, a press
        // at 1400 ms is dropped and one at 1501 ms goes through.
        if(lastCaptureTime != -1 && System.currentTimeMillis() <= lastCaptureTime + 500)
        {
            return;
        }

        lastCaptureTime = System.currentTimeMillis();

        // The pipeline hands over the frame in a callback, which is posted to the UI thread
        // because it shows toasts and loads the thumbnail.
        renderer.capture(bitmap -> activity.runOnUiThread(() ->
        {
            if(bitmap == null)
            {
                AppUtils.showToast(activity, R.string.error, activity, Toast.LENGTH_SHORT);
                return;
            }

            // A photo that could not be written gives the same error and no thumbnail.
            if(!savePhoto(bitmap))
            {
                AppUtils.showToast(activity, R.string.error, activity, Toast.LENGTH_SHORT);
                return;
            }

            // Glide.with(this) ties this load to the fragment's lifecycle, unlike the
            // activity-scoped loads elsewhere.
            Glide.with(this).load(bitmap).into(previewImage);
        }), true);
    }

    private void startVideoRecording()
    {
        File folder = new File(StoragePaths.getMediaBase(), "/GlitchVideoEffects/Video/");

        if(!folder.exists())
        {
            folder.mkdirs();
        }

        try
        {
            // lastActionTime is shared by start, stop and onPause, so a start and a stop are more
            // than 1500 ms apart: after a start at 10000 ms, a stop at 11500 ms is ignored and one
            // at 11501 ms goes through.
            if(System.currentTimeMillis() <= lastActionTime + 1500)
            {
                return;
            }

            lastActionTime = System.currentTimeMillis();
            videoRecorder.enableAudio(recordAudio);

            // The file name is the local date and time down to the second, and it also becomes
            // videoFileName.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

            videoPath = StoragePaths.getMediaBase() + "/GlitchVideoEffects/Video/" + name + ".mp4";
            videoFileName = name;

            videoRecorder.setOutputPath(videoPath);

            // videoStarted takes the recorder's own result, so after a failed start it stays false
            // and the next press tries to start again.
            videoStarted = videoRecorder.startRecording();

            if(!videoStarted)
            {
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void stopVideoRecording()
    {
        long current = System.currentTimeMillis();

        if(current <= lastActionTime + 1500)
        {
            return;
        }

        lastActionTime = current;

        try
        {
            // The recorder is stopped first and then the blocking progress dialog is shown; it
            // stays up until dismissProgress is called.
            videoRecorder.stopRecording();
            showProgress();
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //Save photo; false when it could not be written, and then no part of it is kept
    private boolean savePhoto(Bitmap bitmap)
    {
        File folder = new File(StoragePaths.getMediaBase(), "/GlitchVideoEffects/Photo/");

        if(!folder.exists())
        {
            folder.mkdirs();
        }

        File file = null;
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream bytes = null;

        try
        {
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

            String path = StoragePaths.getMediaBase() + "/GlitchVideoEffects/Photo/" + name + ".jpg";
            file = new File(path);

            if(!file.exists())
            {
                file.createNewFile();
            }

            // The bitmap is compressed to JPEG at full quality in memory and then written to the
            // file in one call.
            bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes.toByteArray());
            // The path and name are stored only after the write succeeds, so the thumbnail button
            // never points at a file that failed.
            photoPath = path;
            photoFileName = name;

            // The media scan makes the new file visible to gallery apps.
            MediaUtils.scanMediaFiles(activity, new String[]{photoPath});
            // The finally block still closes both streams before true reaches the caller.
            return true;
        }

        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        catch(IOException e)
        {
            e.printStackTrace();
        }

        finally
        {
            if(fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }

                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if(bytes != null)
            {
                try
                {
                    bytes.close();
                }

                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Execution reaches this point only after an I/O exception was caught, and the file
        // created above is deleted.
        if(file != null)
        {
            file.delete();
        }

        return false;
    }

    private void showProgress()
    {
        // The guard stops a second show while the dialog is already up; dismissProgress guards the
        // reverse case.
        if(progressDialog != null && !progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    private void showInterstitialAd()
    {
        if (interstitialAd != null)
        {
            interstitialAd.show();
        }
    }

    private void initInterstitialAd()
    {
        // Auto-show is off, so the ad appears only when showInterstitialAd is called from the exit
        // dialog.
        interstitialAd = new InterstitialHelper(activity)
                .setEnabled(true)
                .setAdUnitId(getString(R.string.full_admob))
                .setAutoShow(false);
        interstitialAd.load();
    }

    private void showExitDialog()
    {
        Dialog dialog;
        TextView exitCancel, exitOk;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_fragment);
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog.setCancelable(false);

        //Mapping
        exitCancel = dialog.findViewById(R.id.exitCancel);
        exitOk = dialog.findViewById(R.id.exitOk);

        exitCancel.setOnClickListener(view -> dialog.dismiss());

        exitOk.setOnClickListener(view ->
        {
            dialog.dismiss();

            // A running recording is stopped before the screen is left, so the recorder does not
            // keep writing.
            if(videoMode)
            {
                if(videoRecorder != null && videoRecorder.isRecording())
                {
                    videoRecorder.stopRecording();
                }
            }

            try
            {
                showInterstitialAd();
                //Close
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                // The flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the back stack entry
                // named after the class of the fragment in the main container is popped together
                // with every entry above it. Any failure here, such as an empty container, is
                // caught and shows the error toast.
                activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), 1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                AppUtils.showToast(activity, R.string.error, activity, Toast.LENGTH_SHORT);
            }
        });

        Window window = dialog.getWindow();
        if (window != null)
        {
            // The animation style is set on the window before the dialog is shown.
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The camera is opened on every resume and released on every pause, so this screen only
        // holds it while it is in front.
        orientationListener.enable();
        openCamera(cameraId);
    }

    @Override
    public void onPause()
    {
        orientationListener.disable();
        releaseCamera();

        flashOn = false;
        updateFlashIcon();

        // A running recording must end when the screen pauses. Within 1500 ms of the last start or
        // stop, stopVideoRecording would ignore the request, so the recorder is stopped directly
        // and stoppedOnPause is set. Otherwise the normal stop runs, which also shows the progress
        // dialog.
        if(videoMode && videoRecorder != null && videoStarted)
        {
            if(System.currentTimeMillis() <= lastActionTime + 1500)
            {
                stoppedOnPause = true;
                videoRecorder.stopRecording();
            }
            else
            {
                stopVideoRecording();
            }

        }

        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // The thumbnail's bitmap is cleared as the view goes away.
        previewImage.setImageBitmap(null);
        super.onDestroyView();
    }

    private void openCamera(int cameraId)
    {
        // configureCamera runs before the pipeline is built, because it sets the orientation, the
        // preview size and fitPreviewSize, which the code below uses.
        camera = Camera.open(cameraId);
        configureCamera();

        //Chọn render
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Both branches build the same pipeline from the camera's preview size, the selected
            // colour filter and a recorder output; they differ only in the target view.
            renderer = FilterFactory.createCamera1Builder(camera, camera.getParameters().getPreviewSize())
                .addFilter(filters.get(filterIndex))
                .enableRecord(StoragePaths.getMediaBase() + "/GlitchVideoEffects" + "/recordCamera2.mp4", true, true)
                .into(surfaceView);
        }

        else
        {
            renderer = FilterFactory.createCamera1Builder(camera, camera.getParameters().getPreviewSize())
                .addFilter(filters.get(filterIndex))
                .enableRecord(StoragePaths.getMediaBase() + "/GlitchVideoEffects" + "/recordCamera2.mp4", true, true)
                .into(textureView);
        }

        DisplayMetrics displayMetrics;
        int widthScreen, heightScreen;
        float screenRatio;

        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthScreen = displayMetrics.widthPixels;
        heightScreen = displayMetrics.heightPixels;

        // When the preview was forced to 1280 by 720, the surface view is resized to 16:9. For
        // example, a 1080 by 2340 screen has a ratio of 2.17, above 16:9, so its height becomes
        // 1080 × 1280 / 720 = 1920. A 1200 by 1920 screen has a ratio of 1.6, so its width becomes
        // 1920 × 720 / 1280 = 1080.
        if (!fitPreviewSize)
        {
            screenRatio = (float)heightScreen / (float)widthScreen;
            if (screenRatio > 16.0f / 9.0f)
            {
                //TODO reset lại kích thước màn theo mode 16:9
                heightScreen = widthScreen * 1280 / 720;
                surfaceView.setLayoutParams(new ConstraintLayout.LayoutParams(widthScreen, heightScreen));
            } else if (screenRatio < 16.0f / 9.0f)
            {
                //TODO reset lại kích thước màn theo mode 16:9
                widthScreen = heightScreen * 720 / 1280;
                surfaceView.setLayoutParams(new ConstraintLayout.LayoutParams(widthScreen, heightScreen));
            }
        }

        AppLog.logTag("xxxxxxxxxx", "size " + widthScreen + "-" + heightScreen);

        //Chọn recorder
        for(PassthroughFilter src : renderer.getOutputs())
        {
            // The recorder is found by type among the outputs and is given the size computed
            // above, which is either the screen size or its 16:9 fit.
            if(src instanceof VideoRecorder)
            {
                videoRecorder = (VideoRecorder)src;

                videoRecorder.setRecordSize(widthScreen, heightScreen);
            }
        }

        // The listener runs on the recorder's thread and posts its UI work to the UI thread.
        videoRecorder.setRecordListener(new PlaybackListener(this));

        // The glitch stage is added after the colour filter the builder put in, so the pipeline
        // holds both.
        renderer.addFilter(currentGlitchFilter);

        //Runnable: the recording timer
        recordTimerTask = new ProgressTicker(this);
    }

    private void configureCamera()
    {
        //2.Params
        cameraParams = camera.getParameters();

        //3.Hướng quay
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // In landscape the display is not rotated and the preview view gets orientation 1;
            // portrait uses 0 further down.
            cameraParams.set("orientation", "landscape");
            camera.setDisplayOrientation(0);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                surfaceView.setPreviewOrientation(1);
            }

            else
            {
                textureView.setPreviewOrientation(1);
            }
        }

        else
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degree;

            //TODO Xoay dọc lại cho chuẩn
            cameraParams.set("orientation", "portrait");
            // Camera 1 is turned by 360 minus its sensor orientation, so a sensor at 270 gives 90;
            // camera 0 uses its sensor orientation as it is, so a sensor at 90 gives 90.
            if(cameraId == 1)
            {
                //TODO Nếu là camera trước
                cameraParams.set("rotation", 270);

                degree = 360 - info.orientation;
            }

            else
            {
                //TODO Nếu là camera sau
                cameraParams.set("rotation", 90);

                degree = info.orientation;
            }

            camera.setDisplayOrientation(degree);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                surfaceView.setPreviewOrientation(0);
            }

            else
            {
                textureView.setPreviewOrientation(0);
            }
        }

        //4.Kích thước
        Camera.Size videoSize = CameraSizeSelector.chooseVideoSize(cameraParams.getSupportedPreviewSizes(), cameraParams.getSupportedVideoSizes());
        // When the selector returns null, the preview size from the previous call is kept.
        if(videoSize != null)
        {
            previewWidth = videoSize.width;
            previewHeight = videoSize.height;
        }

        // A size that is 1280 wide, 720 tall or at least 16:9 is replaced by 1280 by 720, with
        // fitPreviewSize false. For example, 1920 by 1080 is exactly 16:9 and becomes 1280 by 720,
        // while 640 by 480 (4:3) is kept and sets fitPreviewSize true.
        if (previewWidth == 1280 || previewHeight == 720 || (float)previewWidth / (float)previewHeight >= 16.0f / 9.0f)
        {
            cameraParams.setPreviewSize(1280, 720);
            cameraParams.setPictureSize(1280, 720);

            fitPreviewSize = false;
        }

        else
        {
            cameraParams.setPreviewSize(previewWidth, previewHeight);
            cameraParams.setPictureSize(previewWidth, previewHeight);

            fitPreviewSize = true;
        }

        AppLog.log("fhoafhoafhafhff==" + previewWidth + "...." + previewHeight);

        //5.Chất lượng ảnh chụp
        cameraParams.setJpegQuality(100);

        //6.Tự focus
        List<String> focus = cameraParams.getSupportedFocusModes();
        // Continuous picture focus is set only when the camera lists it, because setParameters
        // fails when given an unsupported value.
        if(focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
        {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // All the changes reach the camera in this one call at the end.
        camera.setParameters(cameraParams);
    }

    private void releaseCamera()
    {
        if(camera != null)
        {
            // The preview stops before release, and the field is nulled so a second call does
            // nothing and toggleFlash skips its work.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void handleBackPress()
    {
        // While the tour is showing, back moves it on exactly as its button does, including the
        // skipped flash step; this switch must stay the same as the one in setupShowcase.
        if(showcaseView != null && showcaseView.isShowing())
        {
            showcaseStep++;
            switch(showcaseStep)
            {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 1:
                    if(hasFlash())
                    {
                        showcaseView.setTarget(new ViewTarget(R.id.imgFlash, activity));
                        showcaseView.setContentText(activity.getString(R.string.show_case_flash));
                        showcaseView.setButtonPosition(buttonLayoutParams);
                        showcaseView.setButtonText(activity.getString(R.string.next));
                    }
                    else
                        {
                        showcaseStep++;
                        showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                        showcaseView.setContentText(activity.getString(R.string.show_case_record));
                        showcaseView.setButtonPosition(buttonLayoutParams);
                        showcaseView.setButtonText(activity.getString(R.string.next));
                    }
                    break;

                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;

                case 7:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;

                case 8:
                    showcaseView.hide();
                    break;

                default:
                    break;
            }
        }
        else
        {
            // Otherwise back first closes an open list, checking glitch before filter, and asks to
            // exit only when no list is open.
            if(glitchMode)
                {
                glitchMode = false;
                updateGlitchButtonColor();
                recyclerView.setVisibility(View.GONE);
            }
            else if(filterMode)
                {
                filterMode = false;
                updateFilterButtonColor();
                recyclerView.setVisibility(View.GONE);
            }
            else
                {
                showExitDialog();
            }
        }
    }

    /**
     * Sets or clears the keep-screen-on flag on the host activity's window, so the effect lasts
     * while that window is shown.
     */
    void setKeepScreenOn(boolean need)
    {
        if(need)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        else
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Drops saved paths whose files no longer exist, so the thumbnail button then opens the
     * studio; the gallery icon is shown only for the mode on screen.
     */
    public void checkMediaFiles()
    {
        File video, photo;

        video = new File(videoPath);
        photo = new File(photoPath);

        if(!video.exists())
        {
            videoPath = "";
            // lastSavedVideoPath is cleared together with videoPath; photos have no matching
            // field.
            lastSavedVideoPath = "";

            if(videoMode)
            {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }

        if(!photo.exists())
        {
            photoPath = "";

            if(!videoMode)
            {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }
    }

    /**
     * Receives device rotation readings from the platform while it is enabled.
     */
    private class OrientationListener extends OrientationEventListener
    {
        public OrientationListener(Context context)
        {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees)
        {
            // Readings reported as unknown, such as when the device lies flat, keep the last
            // orientation.
            if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN)
            {
                return;
            }

            orientation = snapRotation(degrees, orientation);
        }
    }

    //Snaps to the nearest multiple of 90 unless the change from the last rotation is below 50 degrees
    private int snapRotation(int degrees, int lastRotation)
    {
        // changed starts true, so a lastRotation of -1 always snaps to the new reading.
        boolean changed = true;

        if(lastRotation != -1)
        {
            int distance = Math.abs(degrees - lastRotation);
            // The distance is measured the short way round the circle: from 0, a reading of 340 is
            // 20 away and stays at 0, while 310 is 50 away and snaps.
            changed = Math.min(distance, 360 - distance) >= 50;
        }

        if(changed)
        {
            // Adding 45 before the integer division rounds to the nearest multiple of 90, and %
            // 360 folds 360 back to 0. For example, 100 gives 145 / 90 = 1, so 90; 310 gives 3, so
            // 270; and 350 gives 4, which is 360 and becomes 0.
            return (degrees + 45) / 90 * 90 % 360;
        }

        return lastRotation;
    }
}
