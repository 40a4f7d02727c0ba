/*
 * Shows an input image or video through a GL render pipeline on a SurfaceFitView, where one glitch
 * stage and one filter stage can be swapped and tuned, and saves the rendered result as a JPEG
 * still or an MP4 recording. onCreate reads the input kind and URI, and onViewCreated runs initUI
 * and then bindEvents. initUI builds the pipeline directly for an image, or through a preparer
 * thread for a video while isLoading blocks capture and effect changes. swipeGlitch and
 * swipeFilter decide which list rv_view shows and which effect onFilterSelected replaces, and
 * focusSeekbar decides which strength the root touch listener adjusts. lastCheckRecord is a shared
 * debounce for recording start and stop requests from the capture button, the exit dialog and
 * onPause. When handleBackPressed is called, it first advances the tutorial, then closes an open
 * list, then asks to exit.
 */
package app.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.BaseFragment;
import app.media.BitmapLoader;
import app.media.FileUriHelper;
import app.media.FilterLoader;
import app.media.MediaUtils;
import app.model.SelectableItem;
import app.ui.adapter.FilterAdapter;
import app.util.AppUtils;
import app.storage.StoragePaths;
import app.ads.InterstitialHelper;

import app.render.GlSourceConfig;
import app.video.engine.render.PassthroughFilter;
import app.video.engine.render.FilterPipeline;
import app.render.recorder.VideoRecorder;
import app.video.player.VideoPlayer;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;

import cn.garlavik.fennetec.core.environment.SurfaceFitView;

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

// Capture / edit fragment: renders an image or video input through filter and glitch effects,
// takes photos, records video, and walks the user through a showcase tutorial.
public class CameraFilterFragment2 extends BaseFragment implements FilterAdapter.OnFilterClickListener, View.OnClickListener {

    /**
     * Argument key under which newInstance stores the input kind; onCreate reads it back into
     * mode, so the value is expected to be MODE_IMAGE or MODE_VIDEO.
     */
    public static final String EXTRA_TYPE = "TYPE_GALLERY";
    /**
     * Argument key for the input URI as text; onCreate parses it with Uri.parse into sourceUri.
     */
    public static final String EXTRA_URI = "URI_FILE";
    public static final int DEFAULT_CODE = 5;

    /**
     * Input kind. It starts as MODE_IMAGE and onCreate overwrites it whenever arguments are
     * present; initUI's switch builds a pipeline only for the values 1 and 2.
     */
    public int mode = 1;

    // input type: image or video
    public final int MODE_IMAGE = 1;
    public final int MODE_VIDEO = 2;

    /**
     * Which effect list rv_view shows. changeGlitchList and changeFilterList clear the other flag
     * when they toggle one, and handleBackPressed only ever clears, so at most one of the two is
     * true at a time.
     */
    public boolean swipeGlitch = false;
    public boolean swipeFilter = false;
    /**
     * Item data for rv_view. updateListFilters refills this same list object with clear and addAll
     * rather than assigning a new list, because the adapter was constructed on this object.
     */
    public List<SelectableItem> listFilters = new ArrayList<>();

    // active progress bar (swipe-to-seek): 1 = glitch strength, 2 = filter strength
    public int focusSeekbar = -1;

    /**
     * The glitch stage currently added to the pipeline. The touch listener changes its intensity,
     * and onFilterSelected removes it from the pipeline before replacing it with another entry of
     * glitchFilters.
     */
    public GlSourceConfig currentGlitch;
    /**
     * Filter counterpart of currentGlitch; after initUI and every filter choice it equals
     * filters.get(filterIndex).
     */
    public GlSourceConfig currentFilter;
    /**
     * Loaded once in initUI; glitchIndex indexes this list as well as the glitch items shown in
     * rv_view.
     */
    public List<GlSourceConfig> glitchFilters;
    public List<GlSourceConfig> filters;
    /**
     * Each index pairs with the list, current entry, strength and seek bar named alike. Index 0
     * counts as "none": its strength bar stays hidden.
     */
    public int filterIndex = 0;
    /**
     * Glitch strength on a 0 to 1 scale. The seek bar shows it times 100, so 0.5 appears as
     * progress 50. onFilterSelected resets it to 0.5 each time a different glitch is chosen.
     */
    public float glitchStrength = 0.5f;
    public int glitchIndex = 0;
    /**
     * Filter strength, on the same 0 to 1 scale and with the same reset to 0.5 as glitchStrength.
     */
    public float filterStrength = 0.5f;

    /**
     * Touch-guide switch flipped by toggleTouchGuide. While it is true, the root touch listener
     * drives GlSourceConfig.touchMode and consumes most touch actions.
     */
    public boolean isGuideTouch = false;

    /**
     * Output kind, separate from mode. True makes the capture button start or stop an MP4
     * recording, false makes it save a JPEG still. It also picks which saved file the thumbnail
     * and the preview tap use.
     */
    public boolean isVideoMode = true;

    /**
     * Input image or video taken from the EXTRA_URI argument.
     */
    public Uri sourceUri;
    /**
     * Recording stage picked out of the pipeline outputs in initPhoto. While it is null,
     * takePicture returns at once in video output mode.
     */
    public VideoRecorder videoRecorder;
    /**
     * Whether the next recording includes audio. It reaches the recorder only through enableAudio
     * in startRecord, so toggling it during a recording affects only the next one.
     */
    public boolean recordAudio = true;
    /**
     * Path of the last recording started here; an empty value means there is none.
     * refreshMediaPaths empties it when the file no longer exists.
     */
    public String pathVideo = "";
    public String lastVideoPath = "";
    public String nameVideo = "";
    /**
     * Path of the last still written by buildPhoto. It is assigned only after the bytes have been
     * written.
     */
    public String pathPhoto = "";
    public String nameImage = "";

    public ImageView btn_hide_camera;
    public ImageView btn_switch_camera;
    public ImageView btn_switch_video;
    public ImageView btn_switch_photo;
    public RecyclerView rv_view;
    public ImageView btn_record;
    public ImageView btn_flip_camera;
    public ImageView img_preview;
    public ImageView btn_flash;
    public ImageView img_camera;
    public ImageView btn_filter;
    public ImageView btn_glitch_fx;
    public SurfaceFitView surfaceView;
    public ImageView btn_touch;
    public ProgressDialog progressDialog;
    public FilterAdapter adapter;
    /**
     * Decoded input image for MODE_IMAGE; initPhoto builds the pipeline on it.
     */
    public Bitmap currentBitmap;
    public SeekBar seekbar_glitch;
    public SeekBar seekbar_filter;
    /**
     * Enabled in onResume and disabled in onPause, so orientation callbacks arrive only while the
     * fragment is resumed.
     */
    public OrientationListener orientationEventListener;
    public ImageView img_record_circle;
    public TextView txt_record_video;
    /**
     * Render pipeline. onFilterSelected adds and removes its effect stages, and for MODE_VIDEO its
     * source is cast to VideoPlayer for start and pause.
     */
    public FilterPipeline pipeline;
    public Handler mHandler = new Handler();
    public Runnable timerTicker;
    public long elapsedTime = 0;
    public boolean isPaused = false;
    public int orientation;

    /**
     * Time in ms of the last accepted still capture, or -1 before the first one. takePicture
     * ignores taps that come within 500 ms of it.
     */
    public long timeWhenInputPhoto = -1;

    public InterstitialHelper interstitialAd = null;
    /**
     * Tutorial step counter. The next button and handleBackPressed each increment it before
     * switching on it, so the first press shows step 1.
     */
    public int showCaseValue = 0;

    /**
     * Time in ms of the last accepted recording start or stop. startRecord and stopRecord both
     * refuse a request within 1500 ms of it, so an accepted start and stop are always more than
     * 1.5 s apart.
     */
    public long lastCheckRecord = 0;
    // set while the video input is being prepared; blocks capture and effect changes.
    public boolean isLoading = false;
    /**
     * Set by the exit dialog when the user confirms leaving while a recording is running, just
     * before stopRecord is called.
     */
    public boolean isOpenExit = false;
    /**
     * Set by onPause when it stops the recorder directly, bypassing stopRecord's debounce.
     */
    public boolean isStoppedByPause = false;
    /**
     * Holds what startRecording returned; takePicture reads it to decide between starting and
     * stopping.
     */
    public boolean isRecording = false;
    public ShowcaseView showcaseView;
    /**
     * Button placement shared by every tutorial step: wrap content, centred in the parent, with 12
     * dp margins.
     */
    public RelativeLayout.LayoutParams layoutParams1;

    @Override
    public void onClick(View v) {
        // Handles every click registered in bindEvents, keyed by view id; ids that have no case
        // fall to default and do nothing.
        switch (v.getId()) {
            case R.id.imgHideCamera: {
                // The hide button goes through the activity's own back handling.
                activity.onBackPressed();
                break;
            }
            case R.id.imgTouch: {
                toggleTouchGuide();
                break;
            }
            case R.id.imgSwitchCamera: {
                // Toggles the output kind; changeIconPreview then updates the icons, shows or
                // hides the audio toggle and reloads the thumbnail.
                isVideoMode = !isVideoMode;
                changeIconPreview();
                break;
            }
            case R.id.imgSwitchVideo: {
                isVideoMode = true;
                changeIconPreview();
                break;
            }
            case R.id.imgSwitchPhoto: {
                isVideoMode = false;
                changeIconPreview();
                break;
            }
            case R.id.imgRecord: {
                // Only the flag and its icon change here; the recorder picks the value up at the
                // next startRecord.
                recordAudio = !recordAudio;
                changeIconRecord();
                break;
            }
            case R.id.imgPreview: {
                if (mode == MODE_VIDEO && pipeline != null) {
                    ((VideoPlayer) pipeline.getSource()).pause();
                }
                // This is set on every preview tap, including in image mode. The pause call
                // above is made only for video input. The screen opened below is added over this
                // one, which keeps its pipeline until resumePipeline runs on the way back.
                isPaused = true;
                // Opens the viewer for the last saved file of the current output kind. If nothing
                // has been saved yet, it opens the studio screen instead, passing a flag for which
                // kind to show; a null path and an empty path are treated alike.
                if (isVideoMode) {
                    if (pathVideo != null && !pathVideo.equals("")) {
                        ((MainActivity) activity).addFragment(VideoDisplayFragment.newInstance(pathVideo, nameVideo, false));
                    } else {
                        ((MainActivity) activity).addFragment(StudioFragment.newInstance(true));
                    }
                } else {
                    if (pathPhoto != null && !pathPhoto.equals("")) {
                        ((MainActivity) activity).addFragment(PhotoDisplayFragment.newInstance(pathPhoto, nameImage));
                    } else {
                        ((MainActivity) activity).addFragment(StudioFragment.newInstance(false));
                    }
                }
                break;
            }
            case R.id.imgCamera: {
                // The capture button saves a still or starts and stops a recording, depending on
                // isVideoMode.
                takePicture();
                break;
            }
            case R.id.imgFilter: {
                // While the video input is still preparing, the list stays closed and a toast
                // explains why; the return skips the break.
                if (mode == MODE_VIDEO && isLoading) {
                    AppUtils.showToast(activity, R.string.video_error, activity, 0);
                    return;
                }
                changeFilterList();
                break;
            }
            case R.id.imgGlitchFx: {
                // Same loading guard as the filter button.
                if (mode == MODE_VIDEO && isLoading) {
                    AppUtils.showToast(activity, R.string.video_error, activity, 0);
                    return;
                }
                changeGlitchList();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initUI must run first, because bindEvents attaches listeners to the views that initUI
        // looks up; otherwise those fields would still be null.
        initUI(view);
        bindEvents();
    }

    private void showProgressDialog() {
        // Shows the shared dialog only when it exists and is not already showing, so a repeated
        // call does nothing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // static factory carrying the capture mode + the image/video URI.
    public static CameraFilterFragment2 newInstance(int type, String url) {
        CameraFilterFragment2 fragment = new CameraFilterFragment2();
        Bundle b = new Bundle();
        // The type is expected to be MODE_IMAGE (1) or MODE_VIDEO (2). The URL is stored as text
        // and parsed in onCreate.
        b.putInt(EXTRA_TYPE, type);
        b.putString(EXTRA_URI, url);
        fragment.setArguments(b);
        return fragment;
    }

    void keepScreenOn(boolean active) {
        // Adds the keep-screen-on flag for true and clears it for false. The flag belongs to the
        // activity window, so it stays set after this fragment goes away unless it is cleared.
        if (active) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode stays MODE_IMAGE and sourceUri stays null.
        if (getArguments() != null) {
            mode = getArguments().getInt(EXTRA_TYPE);
            sourceUri = Uri.parse(getArguments().getString(EXTRA_URI));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clears the preview image and drops the reference to the decoded input before the view is
        // torn down.
        img_preview.setImageBitmap(null);
        if (currentBitmap != null) {
            currentBitmap = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Paired with enable in onResume.
        orientationEventListener.disable();
        // The player is paused on every pause. onResume restarts it only when no other screen was
        // opened from the preview and loading has finished.
        if (mode == MODE_VIDEO && pipeline != null) {
            ((VideoPlayer) pipeline.getSource()).pause();
        }
        if (isVideoMode && videoRecorder != null && isRecording) {
            // A second stop request within 1500 ms of the last start or stop would hit
            // stopRecord's own guard and return without doing anything. So this path calls
            // stopRecording() directly and records isStoppedByPause, which tells this stop apart
            // from one the user asked for.
            if (System.currentTimeMillis() <= lastCheckRecord + 1500) {
                isStoppedByPause = true;
                videoRecorder.stopRecording();
            } else {
                // Outside the 1500 ms window, the normal stop path runs: it stamps lastCheckRecord
                // and shows the progress dialog.
                stopRecord();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationEventListener.enable();
        // isPaused is set when the preview opens another screen. Resuming then leaves the pipeline
        // alone until resumePipeline or refreshMediaPaths clears the flag. While the video is still
        // preparing (or failed) the player cannot start; the builder starts it once prepared.
        if (mode == MODE_VIDEO && pipeline != null && !isPaused && !isLoading) {
            ((VideoPlayer) pipeline.getSource()).start();
        }
    }

    private void showExitDialog() {
        // Asks for confirmation before leaving. Because it is not cancelable, only its two buttons
        // close it.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_fragment);
        dialog.setCancelable(false);
        TextView no = dialog.findViewById(R.id.exitCancel);
        TextView yes = dialog.findViewById(R.id.exitOk);
        no.setOnClickListener(v -> dialog.dismiss());
        yes.setOnClickListener(v -> {
            dialog.dismiss();
            // With no recording running, confirming shows the interstitial if one exists and pops
            // the back stack inclusively by the class name of the fragment in R.id.myLayout. If
            // findFragmentById returns null, getClass throws and the catch shows the error toast.
            if (!isVideoMode || videoRecorder == null || !isRecording) {
                try {
                    showInterstitialAd();
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                    activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(activity, R.string.error, activity, 0);
                }
            } else {
                // stop the running recording first
                isOpenExit = true;
                stopRecord();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // The animation style is written into the window's attribute object before the dialog
            // is shown.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    void showInterstitialAd() {
        // Shows the ad only if initAdDialog has created the helper.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    void hideRecordingUi() {
        // Restores the idle controls: the mode switches become visible and the recording indicator
        // is hidden. initUI calls this to set the starting state.
        btn_switch_video.setVisibility(View.VISIBLE);
        btn_switch_photo.setVisibility(View.VISIBLE);
        btn_switch_camera.setVisibility(View.VISIBLE);
        img_record_circle.setVisibility(View.GONE);
        txt_record_video.setVisibility(View.GONE);
    }

    private void startRecord() {
        // The folder is created even when the debounce below then rejects the request.
        File folder = new File(StoragePaths.getMediaBase(), "/GlitchVideoEffects/Video/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Debounce: a start within 1500 ms of the last accepted start or stop is ignored. For
        // example, if a stop was accepted at t = 10000 ms, a start at 11200 is dropped and a start
        // at 11600 goes through.
        if (System.currentTimeMillis() <= lastCheckRecord + 1500) {
            return;
        }
        lastCheckRecord = System.currentTimeMillis();
        try {
            // recordAudio is handed to the recorder before the output path is set. isRecording
            // reflects only what startRecording() returns, and a false result shows a toast and
            // leaves the state idle.
            videoRecorder.enableAudio(recordAudio);
            // Names have second resolution. Accepted requests are more than 1.5 s apart, so two
            // recordings started here get different names.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String name = dateFormat.format(new Date());
            pathVideo = StoragePaths.getMediaBase() + "/GlitchVideoEffects/Video/" + name + ".mp4";
            nameVideo = name;
            // The path is set before startRecording so that the recorder writes to the new file.
            videoRecorder.setOutputPath(pathVideo);
            isRecording = videoRecorder.startRecording();
            if (!isRecording) {
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecord() {
        // Same 1500 ms window as startRecord, so a stop that comes soon after a start is dropped
        // and the recording keeps running.
        if (System.currentTimeMillis() <= lastCheckRecord + 1500) {
            return;
        }
        lastCheckRecord = System.currentTimeMillis();
        try {
            videoRecorder.stopRecording();
            // The progress dialog stays up until dismissProgress runs.
            showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeFilterList() {
        // Toggles the filter list. Opening it closes the glitch list and refills rv_view, and if a
        // filter other than index 0 is active it focuses the filter bar. Closing it leaves the
        // bars as they were.
        swipeFilter = !swipeFilter;
        // The filter icon is red while its list is open and white when it is closed.
        int color2 = androidx.core.content.ContextCompat.getColor(activity, swipeFilter ? R.color.colorRed : R.color.colorWhite);
        btn_filter.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
        if (swipeGlitch) {
            swipeGlitch = false;
            // swipeGlitch has just been cleared, so this always resolves to colorWhite.
            int colors22 = androidx.core.content.ContextCompat.getColor(activity, swipeGlitch ? R.color.colorAccent : R.color.colorWhite);
            btn_glitch_fx.setColorFilter(colors22, PorterDuff.Mode.SRC_IN);
        }
        // When both flags are false, updateListFilters returns early, so the hidden list keeps its
        // old items.
        rv_view.setVisibility(swipeFilter ? View.VISIBLE : View.GONE);
        updateListFilters();
        if (swipeFilter && filterIndex > 0) {
            focusSeekbar = 2;
            seekbar_glitch.setVisibility(View.GONE);
            seekbar_filter.setVisibility(View.VISIBLE);
        }
    }

    private void changeGlitchList() {
        // Mirror of changeFilterList for the glitch list, using the accent colour instead of red
        // and the glitch bar and index.
        swipeGlitch = !swipeGlitch;
        int colors = androidx.core.content.ContextCompat.getColor(activity, swipeGlitch ? R.color.colorAccent : R.color.colorWhite);
        btn_glitch_fx.setColorFilter(colors, PorterDuff.Mode.SRC_IN);
        if (swipeFilter) {
            swipeFilter = false;
            // swipeFilter was cleared on the line above, so this always resolves to colorWhite.
            int color2 = androidx.core.content.ContextCompat.getColor(activity, swipeFilter ? R.color.colorRed : R.color.colorWhite);
            btn_filter.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
        }
        rv_view.setVisibility(swipeGlitch ? View.VISIBLE : View.GONE);
        updateListFilters();
        if (swipeGlitch && glitchIndex > 0) {
            focusSeekbar = 1;
            seekbar_glitch.setVisibility(View.VISIBLE);
            seekbar_filter.setVisibility(View.GONE);
        }
    }

    private void changeIconRecord() {
        // The record icon shows whether audio will be included in the next recording.
        btn_record.setImageResource(recordAudio ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    private void changeIconPreview() {
        // Centre-cropped thumbnail with ic_gallery as placeholder, cached on disk in every form
        // Glide keeps.
        RequestOptions opt = new RequestOptions().centerCrop().placeholder(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        // Video output shows the audio toggle and the thumbnail of the last recording; photo
        // output hides the toggle and shows the last still.
        if (isVideoMode) {
            btn_switch_camera.setImageResource(R.drawable.ic_switch_video);
            img_camera.setImageResource(R.drawable.ic_video_play);
            btn_record.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(activity).load(pathVideo).apply(opt).into(img_preview);
        } else {
            btn_switch_camera.setImageResource(R.drawable.ic_switch_photo);
            img_camera.setImageResource(R.drawable.ic_camera);
            btn_record.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(activity).load(pathPhoto).apply(opt).into(img_preview);
        }
    }

    private void changeIconTouch() {
        btn_touch.setImageResource(isGuideTouch ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    // load the source image and build the render pipeline on it
    private void initPhoto() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen width in pixels becomes the target width for the scaled load of non-GIF images,
        // e.g. 1080 on a 1080-pixel-wide display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The file path resolved from the URI is used only by the scaled loader below.
        String path = FileUriHelper.getPath(activity, sourceUri);
        // GIFs are decoded through MediaStore instead of the scaled loader
        if (sourceUri.toString().toLowerCase().endsWith(".gif")) {
            try {
                currentBitmap = MediaStore.Images.Media.getBitmap(
                        activity.getContentResolver(), sourceUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            currentBitmap = new BitmapLoader(activity).loadScaledBitmap(path, metrics.widthPixels);
        }
        // On a null bitmap, pipeline and videoRecorder stay null. takePicture then returns early
        // for video and hits its NullPointerException catch for stills.
        if (currentBitmap == null) {
            AppUtils.showToast(activity, R.string.error, activity, 0);
            return;
        }
        // This reads filters.get(filterIndex) rather than currentFilter. Both are entry 0 here,
        // because initPhoto runs from initUI before any selection can be made.
        pipeline = app.render.FilterFactory.createBitmapBuilder(currentBitmap).addFilter(currentGlitch).addFilter(filters.get(filterIndex)).enableRecord(StoragePaths.getMediaBase() + "/GlitchVideoEffects/photoCamera2.jpg", true, false).into(surfaceView);
        // The recorder is taken from the built pipeline's stages. If several stages match, the
        // last one wins. It must be assigned before attachRecordListener, which registers a
        // listener on it.
        for (PassthroughFilter filter : pipeline.getOutputs()) {
            if (filter instanceof VideoRecorder) {
                videoRecorder = (VideoRecorder) filter;
            }
        }
        attachRecordListener();
    }

    void dismissProgress() {
        // Closes the progress dialog only if it is currently showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showRecordingUi() {
        // Recording layout: the mode switches are hidden so that the output kind cannot change
        // mid-recording, and the recording indicator is shown.
        btn_switch_video.setVisibility(View.GONE);
        btn_switch_photo.setVisibility(View.GONE);
        btn_switch_camera.setVisibility(View.GONE);
        img_record_circle.setVisibility(View.VISIBLE);
        txt_record_video.setVisibility(View.VISIBLE);
    }

    // initialize ad dialog
    private void initAdDialog() {
        // The ad is created and loaded up front so that the exit dialog can show it without
        // waiting.
        interstitialAd = new InterstitialHelper(activity)
                .setEnabled(true)
                .setAdUnitId(getString(R.string.full_admob))
                .setTestMode(false);
        interstitialAd.load();
    }

    // initialize progress dialog
    private void initProgressDialog() {
        // Shared non-cancelable wait dialog, shown by stopRecord.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    // open video to display
    private void onOpenVideo() {
        // The flag must be set before the thread starts, so that the guards in onClick,
        // takePicture, onResume and the tutorial see loading at once.
        isLoading = true;
        new VideoPreparerThread(this).start();
    }

    private void takePicture() {
        // Capture is refused while the video input is still preparing.
        if (mode == MODE_VIDEO && isLoading) {
            AppUtils.showToast(activity, R.string.video_error, activity, 0);
            return;
        }
        // In video output the same button alternates between starting and stopping, based on
        // isRecording.
        if (isVideoMode) {
            if (videoRecorder == null) {
                return;
            }
            if (isRecording) {
                stopRecord();
            } else {
                startRecord();
            }
        } else {
            // Debounce for stills: a tap within 500 ms of the last accepted one is ignored. For
            // example, with a tap accepted at t, a tap at t+300 is dropped and one at t+600 is
            // taken.
            if (timeWhenInputPhoto != -1 && System.currentTimeMillis() <= timeWhenInputPhoto + 500) {
                return;
            }
            timeWhenInputPhoto = System.currentTimeMillis();
            try {
                // The capture callback hands its work to the UI thread, because it shows toasts
                // and updates img_preview; buildPhoto therefore encodes and writes on the UI
                // thread.
                pipeline.capture(snapshot -> activity.runOnUiThread(() -> {
                    if (snapshot == null) {
                        AppUtils.showToast(activity, R.string.error, activity, 0);
                        return;
                    }
                    // A photo that could not be written gives the same toast and no thumbnail.
                    if (!buildPhoto(snapshot)) {
                        AppUtils.showToast(activity, R.string.error, activity, 0);
                        return;
                    }
                    // The thumbnail comes from the captured bitmap itself, not from the written
                    // file.
                    com.bumptech.glide.Glide.with(this).load(snapshot).into(img_preview);
                }), true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateListFilters() {
        // Builds a fresh item list for whichever list is open, marks the current index as
        // selected, copies it into listFilters and scrolls to the selection. With neither list
        // open the new list stays empty and nothing changes.
        List<SelectableItem> list = new ArrayList<>();
        if (swipeFilter) {
            list = MediaUtils.getEffectItems(activity);
            list.get(filterIndex).setSelected(true);
        } else if (swipeGlitch) {
            list = MediaUtils.getGlitchItems(activity);
            list.get(glitchIndex).setSelected(true);
        }
        if (list.size() <= 0) {
            return;
        }
        listFilters.clear();
        listFilters.addAll(list);
        // A full refresh is needed because every item object has been replaced.
        adapter.notifyDataSetChanged();
        if (swipeFilter) {
            rv_view.scrollToPosition(filterIndex);
        } else if (swipeGlitch) {
            rv_view.scrollToPosition(glitchIndex);
        }
    }

    private void bindEvents() {
        // Every button routes into onClick, which switches on the view id.
        btn_hide_camera.setOnClickListener(this);
        btn_touch.setOnClickListener(this);
        btn_switch_camera.setOnClickListener(this);
        btn_switch_photo.setOnClickListener(this);
        btn_switch_video.setOnClickListener(this);
        btn_record.setOnClickListener(this);
        img_preview.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        btn_glitch_fx.setOnClickListener(this);
        btn_filter.setOnClickListener(this);
        // seek bars for the effect strengths
        seekbar_glitch.setOnSeekBarChangeListener(new SecondEditorVolumeListener(this));
        seekbar_filter.setOnSeekBarChangeListener(new SecondEditorSpeedListener(this));
        timerTicker = new SecondProgressTicker(this);
    }

    void attachRecordListener() {
        // Expects videoRecorder to have been assigned, as initPhoto does from the pipeline outputs
        // just before calling this.
        videoRecorder.setRecordListener(new SecondPlaybackListener(this));
    }

    private void setShowCase() {
        // Builds the tutorial overlay. The first view points at the preview; each press of the
        // replaced end button increments showCaseValue and retargets it: 1 capture, 2 glitch, 3
        // filter, 4 audio, 5 mode switch, 6 touch guide with the button reading done, and 7 hides
        // it.
        Button button = new Button(activity);
        button.setBackgroundColor(Color.parseColor("#3042EF"));
        button.setTextColor(Color.WHITE);
        TextPaint paint = new TextPaint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        paint.setFakeBoldText(true);
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 12 dp converted to pixels: a density of 3.0 gives 36 px.
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        layoutParams1.setMargins(margin, margin, margin, margin);
        // blockAllTouches keeps taps from reaching the controls underneath while the tutorial is
        // showing.
        showcaseView = new ShowcaseView.Builder(activity, false)
                .withMaterialShowcase()
                .singleShot(0L)
                .blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme)
                .useDecorViewAsParent()
                .replaceEndButton(button)
                .setContentTitlePaint(paint)
                .setTarget(new ViewTarget(R.id.imgPreview, activity))
                .setContentText(activity.getString(R.string.show_case_studio))
                .setContentTextPaint(paint)
                .build();
        showcaseView.setButtonText(activity.getString(R.string.next));
        showcaseView.setButtonPosition(layoutParams1);
        // Replaces the button's default action, so the button steps through the tutorial instead
        // of closing it.
        showcaseView.overrideButtonClick(v -> {
            showCaseValue++;
            switch (showCaseValue) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;
                case 7:
                    // After the last step, if the video is still preparing, the error toast is
                    // shown and the screen is popped using the same lookup as the exit dialog.
                    showcaseView.hide();
                    if (isLoading) {
                        AppUtils.showToast(activity, R.string.video_error, activity, 0);
                        try {
                            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The touch-guide state is the static touchMode: 1 when enabled, 0 when disabled. The touch
     * listener flips it while a finger is down.
     */
    private void toggleTouchGuide() {
        isGuideTouch = !isGuideTouch;
        if (isGuideTouch) {
            GlSourceConfig.touchMode = 1;
            AppUtils.showToast(activity, R.string.touch_guide, activity, 0);
        } else {
            GlSourceConfig.touchMode = 0;
        }
        changeIconTouch();
    }

    public void handleBackPressed() {
        // Back has three levels: during the tutorial it advances one step, otherwise it closes an
        // open effect list, and otherwise it opens the exit dialog.
        if (showcaseView != null && showcaseView.isShowing()) {
            showCaseValue++;
            // This switch matches the one in setShowCase step for step, so a change to the steps
            // has to be made in both places.
            switch (showCaseValue) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(layoutParams1);
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;
                case 7:
                    showcaseView.hide();
                    if (isLoading) {
                        AppUtils.showToast(activity, R.string.video_error, activity, 0);
                        try {
                            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Outside the tutorial, back first closes an open list; the seek bars stay as they
            // were.
            if (swipeGlitch) {
                swipeGlitch = !swipeGlitch;
                int colors = androidx.core.content.ContextCompat.getColor(activity, swipeGlitch ? R.color.colorAccent : R.color.colorWhite);
                btn_glitch_fx.setColorFilter(colors, PorterDuff.Mode.SRC_IN);
                rv_view.setVisibility(View.GONE);
            } else if (swipeFilter) {
                swipeFilter = !swipeFilter;
                int color2 = androidx.core.content.ContextCompat.getColor(activity, swipeFilter ? R.color.colorRed : R.color.colorWhite);
                btn_filter.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                rv_view.setVisibility(View.GONE);
            } else {
                // With no tutorial and no open list, the user is asked to confirm leaving.
                showExitDialog();
            }
        }
    }

    public void refreshMediaPaths() {
        // Does what resumePipeline does, then drops saved paths whose files no longer exist. The
        // thumbnail is reset to ic_gallery only when the dropped path belongs to the output kind
        // on screen.
        isPaused = false;
        if (mode == MODE_VIDEO && pipeline != null) {
            ((VideoPlayer) pipeline.getSource()).start();
        }
        // An empty path gives a File that does not exist, so an already empty path stays empty and
        // the reset below runs again.
        File video = new File(pathVideo);
        File image = new File(pathPhoto);
        if (!video.exists()) {
            pathVideo = "";
            lastVideoPath = "";
            if (isVideoMode) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.ic_gallery).into(img_preview);
            }
        }
        if (!image.exists()) {
            pathPhoto = "";
            if (!isVideoMode) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.ic_gallery).into(img_preview);
            }
        }
    }

    public void resumePipeline() {
        // Clears the preview flag set in onClick and restarts the video player, if there is one.
        isPaused = false;
        if (mode == MODE_VIDEO && pipeline != null) {
            ((VideoPlayer) pipeline.getSource()).start();
        }
    }

    /**
     * Order matters here: the dialogs and view lookups come first, then the effect lists, seek
     * bars and adapter, then the pipeline for the input kind, then the icon state, the touch
     * listener and finally the tutorial.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initUI(View view) {
        initAdDialog();
        initProgressDialog();
        btn_hide_camera = view.findViewById(R.id.imgHideCamera);
        btn_touch = view.findViewById(R.id.imgTouch);
        btn_switch_camera = view.findViewById(R.id.imgSwitchCamera);
        btn_switch_video = view.findViewById(R.id.imgSwitchVideo);
        btn_switch_photo = view.findViewById(R.id.imgSwitchPhoto);
        btn_record = view.findViewById(R.id.imgRecord);
        btn_flip_camera = view.findViewById(R.id.imgFlipCamera);
        img_preview = view.findViewById(R.id.imgPreview);
        btn_flash = view.findViewById(R.id.imgFlash);
        img_camera = view.findViewById(R.id.imgCamera);
        btn_glitch_fx = view.findViewById(R.id.imgGlitchFx);
        btn_filter = view.findViewById(R.id.imgFilter);
        img_record_circle = view.findViewById(R.id.imgRecordCircle);
        txt_record_video = view.findViewById(R.id.tvRecordVideo);
        seekbar_glitch = view.findViewById(R.id.seekbarGlitch);
        seekbar_filter = view.findViewById(R.id.seekbarFilter);
        rv_view = view.findViewById(R.id.rvFilter);
        surfaceView = view.findViewById(R.id.surfaceFitView);
        // The effect lists and their index-0 entries must exist before initPhoto, which reads
        // currentGlitch and filters.
        glitchFilters = FilterLoader.loadGlitchFilters(activity);
        currentGlitch = glitchFilters.get(0);
        filters = FilterLoader.loadFilters(activity);
        currentFilter = filters.get(0);
        orientationEventListener = new OrientationListener(activity);
        // The bars run from 0 to 100 to match strength times 100. Both start hidden, because index
        // 0 of each list means no effect.
        seekbar_glitch.setMax(100);
        seekbar_glitch.setProgress((int) (glitchStrength * 100));
        seekbar_glitch.setPadding(0, 0, 0, 0);
        seekbar_glitch.setVisibility(View.GONE);
        seekbar_filter.setMax(100);
        seekbar_filter.setProgress((int) (filterStrength * 100));
        seekbar_filter.setPadding(0, 0, 0, 0);
        seekbar_filter.setVisibility(View.GONE);
        // The adapter reports item taps to onFilterSelected.
        adapter = new FilterAdapter(activity, listFilters).setListener(this);
        rv_view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_view.setAdapter(adapter);
        rv_view.setVisibility(View.GONE);
        // The flip and flash buttons are hidden on this screen.
        btn_flip_camera.setVisibility(View.GONE);
        btn_flash.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setScaleType(app.render.core.display.FitHelper.ScaleMode.FIT_CENTER);
        switch (mode) {
            case MODE_IMAGE: {
                // The render mode is set before initPhoto builds the pipeline into the surface.
                surfaceView.setRenderMode(1);
                initPhoto();
                break;
            }
            case MODE_VIDEO: {
                onOpenVideo();
                break;
            }
        }
        // touchMode is static, so it keeps its value across fragment instances. It is reset here so
        // that a previous screen's touch-guide state does not carry over.
        GlSourceConfig.touchMode = 0;
        updateListFilters();
        changeIconTouch();
        changeIconPreview();
        changeIconRecord();
        hideRecordingUi();
        // The horizontal finger position on the root view sets the strength of the focused effect,
        // from 0 at the left edge to 100 at the right.
        view.setOnTouchListener((v, event) -> {
            int mWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            // The cast applies to getX before the integer division. For a 1080 px wide display
            // each step is 10 px, so x = 537 gives 53 and a strength of 0.53, while x = 1079 gives
            // 107, which is clamped to 100.
            int progress = (int) event.getX() / (mWidth / 100);
            if (progress <= 0) {
                progress = 0;
            }
            if (progress >= 100) {
                progress = 100;
            }
            // A strength changes only when its bar has focus and its effect is not index 0.
            if (focusSeekbar == 1 && glitchIndex > 0) {
                seekbar_glitch.setProgress(progress);
                glitchStrength = (float) progress / 100;
                currentGlitch.setIntensity(glitchStrength);
            }
            if (focusSeekbar == 2 && filterIndex > 0) {
                seekbar_filter.setProgress(progress);
                filterStrength = (float) progress / 100;
                currentFilter.setIntensity(filterStrength);
            }
            // In touch-guide mode, touchMode is 0 while a finger is down and 1 once it lifts. Every
            // other action is consumed by returning true. With touch-guide mode off, all events
            // fall through.
            if (isGuideTouch) {
                switch (event.getAction()) {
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
        setShowCase();
    }

    @Override
    public void onFilterSelected(int index) {
        if (swipeGlitch) {
            if (index != glitchIndex && index < glitchFilters.size()) {
                // The old item is unselected and both positions are refreshed.
                listFilters.get(glitchIndex).setSelected(false);
                listFilters.get(index).setSelected(true);
                adapter.notifyItemChanged(index);
                adapter.notifyItemChanged(glitchIndex);
                // The old effect is removed from the pipeline before currentGlitch is reassigned.
                // Reassigning first would lose the reference and leave the old effect attached.
                // The bound check uses glitchFilters because glitchIndex indexes that list.
                pipeline.removeFilter(currentGlitch);
                glitchIndex = index;
                currentGlitch = glitchFilters.get(glitchIndex);
                pipeline.addFilter(currentGlitch);
                // Each new effect starts at strength 0.5, with its bar at 50.
                glitchStrength = 0.5f;
                currentGlitch.setIntensity(glitchStrength);
                seekbar_glitch.setProgress((int) (glitchStrength * 100));
            } else {
                return;
            }
            // Index 0 means no effect: its bar is hidden and focus moves to the other bar if that
            // one has an effect, otherwise to -1.
            if (index == 0) {
                seekbar_glitch.setVisibility(View.GONE);
                if (filterIndex > 0) {
                    seekbar_filter.setVisibility(View.VISIBLE);
                    focusSeekbar = 2;
                } else {
                    seekbar_filter.setVisibility(View.GONE);
                    focusSeekbar = -1;
                }
            } else {
                focusSeekbar = 1;
                seekbar_glitch.setVisibility(View.VISIBLE);
                seekbar_filter.setVisibility(View.GONE);
            }
        } else if (swipeFilter) {
            // This mirrors the branch above for filterIndex and filters. Picking the already
            // selected index returns without touching the pipeline.
            if (index != filterIndex && index < filters.size()) {
                listFilters.get(filterIndex).setSelected(false);
                listFilters.get(index).setSelected(true);
                adapter.notifyItemChanged(index);
                adapter.notifyItemChanged(filterIndex);
                pipeline.removeFilter(filters.get(filterIndex));
                filterIndex = index;
                currentFilter = filters.get(filterIndex);
                pipeline.addFilter(currentFilter);
                filterStrength = 0.5f;
                currentFilter.setIntensity(filterStrength);
                seekbar_filter.setProgress((int) (filterStrength * 100));
            } else {
                return;
            }
            // Same bar handover as the glitch branch, with the roles of the two bars swapped.
            if (index == 0) {
                seekbar_filter.setVisibility(View.GONE);
                if (glitchIndex > 0) {
                    seekbar_glitch.setVisibility(View.VISIBLE);
                    focusSeekbar = 1;
                } else {
                    seekbar_glitch.setVisibility(View.GONE);
                    focusSeekbar = -1;
                }
            } else {
                focusSeekbar = 2;
                seekbar_filter.setVisibility(View.VISIBLE);
                seekbar_glitch.setVisibility(View.GONE);
            }
        }
    }

    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat; the last known value is
            // kept then.
            if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            // The previous value is passed in so that small wobbles around it do not change it.
            orientation = computeRotation(degrees, orientation);
        }

    }

    // snaps to the nearest multiple of 90 once the device moved at least 50 degrees away
    private int computeRotation(int currentOrientation, int previousRotation) {
        boolean changed = true;
        if (previousRotation != -1) {
            // The shortest angle is taken across the 0/360 seam: previous 0 and current 340 give a
            // diff of 340, then min(340, 20) = 20, which is under 50, so the value stays 0.
            int diff = Math.abs(currentOrientation - previousRotation);
            diff = Math.min(diff, 360 - diff);
            changed = diff >= 50;
        }
        if (changed) {
            // Rounds to the nearest quarter turn: 80 becomes 125 / 90 = 1, so 90; 350 becomes 395
            // / 90 = 4, so 360 % 360 = 0.
            return (currentOrientation + 45)
                    / 90 * 90 % 360;
        }
        return previousRotation;
    }

    // save a image; false when it could not be written, and then no part of it is kept
    private boolean buildPhoto(Bitmap bitmap) {
        // Writes the bitmap as a timestamped JPEG, records its path and name, and requests a media
        // scan. On any IOException the streams are closed and the file is removed.
        FileOutputStream outputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        File photo = null;
        try {
            File folder = new File(StoragePaths.getMediaBase(), "/GlitchVideoEffects/Photo/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String name = dateFormat.format(new Date());
            String path = StoragePaths.getMediaBase() + "/GlitchVideoEffects/Photo/" + name + ".jpg";
            photo = new File(path);
            // The file is created before the write; if the write fails, it is deleted at the end.
            if (!photo.exists()) {
                photo.createNewFile();
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The JPEG is encoded at quality 100 into memory first and then written in one call.
            // The path is kept and the media scan follows only once the write has succeeded, so
            // the file becomes visible to other apps.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            outputStream = new FileOutputStream(photo);
            outputStream.write(byteArrayOutputStream.toByteArray());
            pathPhoto = path;
            nameImage = name;
            MediaUtils.scanMediaFiles(activity, new String[]{path});
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only on failure. It removes the empty or partial file, and pathPhoto keeps its
        // previous value.
        if (photo != null) {
            photo.delete();
        }
        return false;
    }
}
