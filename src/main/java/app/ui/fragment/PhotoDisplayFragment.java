/*
 * Shows one saved photo, given by path and name arguments, and handles back, home, crop, print,
 * share and delete from a single click handler. onCreate reads the arguments, and onViewCreated
 * binds the views, starts the banner and interstitial loads and wires the clicks. A crop sends the
 * photo to UCrop with a timestamped output path kept in fields. onActivityResult then switches
 * filePath and fileName to that output and reloads the image. A successful crop or delete sends
 * message 1 to MainActivity.mainHandler when that handler exists.
 */
package app.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.InterstitialHelper;
import app.ads.BannerAd;
import app.media.BitmapLoader;
import app.media.FileUriHelper;
import app.media.MediaUtils;
import app.permission.BaseFragment;
import app.storage.StoragePaths;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.videoStar.videophoto.master.videoEditor.effects.camera.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo preview with crop, print, share and delete actions.
 */
public class PhotoDisplayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate. Renaming one side breaks the hand-off of the
     * path and name.
     */
    public static final String PATH_FILE_KEY = "path_file";
    public static final String FILE_NAME_KEY = "file_name";
    public ImageView photoView;
    public ImageView hideButton;
    public ImageView homeButton;
    public TextView nameView;
    public View cropLayout;
    public View printLayout;
    public View instagramLayout;
    public View shareLayout;
    public View deleteLayout;
    /**
     * Stays empty when no arguments exist. Bundle.getString in onCreate returns null for a missing
     * key, so this can become null.
     */
    public String filePath = "";
    public String fileName = "";
    public InterstitialHelper interstitialAd = null;
    /**
     * Written by cropPhoto and read by onActivityResult, so it describes the most recent crop
     * request.
     */
    public String outputPath = "";
    /**
     * The crop timestamp, which also becomes the displayed file name once the crop succeeds.
     */
    public String timeStamp = "";

    /**
     * Values go into the arguments bundle so they survive fragment re-creation and are read back
     * in onCreate.
     */
    public static PhotoDisplayFragment newInstance(String filePath, String fileName) {
        final PhotoDisplayFragment fragment = new PhotoDisplayFragment();
        final Bundle args = new Bundle();
        args.putString(PATH_FILE_KEY, filePath);
        args.putString(FILE_NAME_KEY, fileName);
        fragment.setArguments(args);
        return fragment;
    }

    private void cropPhoto() {
        final File file = new File(filePath);
        final Uri source = FileUriHelper.getUri(activity, file);
        // The timestamp has one-second resolution, so two crops started within the same second
        // build the same output path.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The builder holds the media base plus /GlitchVideoEffects/Photo/. It is passed with the
        // timestamp and .jpg to AppUtils.appendTwoStrings to form the crop destination.
        outputPath = AppUtils.appendTwoStrings(new StringBuilder().append(StoragePaths.getMediaBase()).append("/GlitchVideoEffects/Photo/"), timeStamp, ".jpg");
        final Uri destination = Uri.fromFile(new File(outputPath));
        // Starting UCrop with this fragment delivers the crop result to this fragment's
        // onActivityResult.
        UCrop.of(source, destination)
                .start(activity, this);
    }

    private void printPhoto() {
        final androidx.print.PrintHelper printHelper = new androidx.print.PrintHelper(activity);
        // 1 is PrintHelper.SCALE_MODE_FIT, so the image fits on the page without cropping.
        printHelper.setScaleMode(1);
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The bitmap is loaded through BitmapLoader with the screen width in pixels, rather than
        // decoding the file directly.
        final Bitmap bitmap = new BitmapLoader(activity).loadScaledBitmap(filePath, metrics.widthPixels);
        // The file path doubles as the print job name.
        printHelper.printBitmap(filePath, bitmap);
    }

    /**
     * Auto-show is off, so the loaded ad waits until showAd runs after a crop.
     */
    private void loadAd() {
        interstitialAd = new InterstitialHelper(activity)
                .setEnabled(true)
                .setAdUnitId(getString(R.string.full_admob))
                .setAutoShow(false);
        interstitialAd.load();
    }

    private void setClickListeners() {
        hideButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        printLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_question);
        final TextView cancelButton = dialog.findViewById(R.id.deleteCancel);
        final TextView okButton = dialog.findViewById(R.id.deleteOK);
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        // A delete counts as successful only if the file exists and File.delete returns true.
        // Success rescans the removed path, notifies the main handler and leaves through back
        // navigation.
        okButton.setOnClickListener(v -> {
            final File file = new File(filePath);
            if (file.exists()) {
                if (file.delete()) {
                    MediaUtils.scanMediaFiles(activity, new String[]{filePath});
                    Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_LONG).show();
                    final Handler handler = MainActivity.mainHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    activity.onBackPressed();
                } else {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, R.string.file_do_not_exits, Toast.LENGTH_LONG).show();
            }
            // Reached on all three outcomes, so the dialog always closes after OK.
            dialog.dismiss();
        });
        final Window window = dialog.getWindow();
        if (window != null) {
            // The animation style is set before show so that it applies to this dialog.
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    private void showAd() {
        // interstitialAd is assigned only by loadAd during bindViews, so it is null before the
        // view exists.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop result that carries data is handled. A null
        // output URI shows an error toast instead.
        if (data != null && requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            final Uri imageUri = UCrop.getOutput(data);
            if (imageUri == null) {
                AppUtils.showToast(activity, R.string.error, activity, 0);
            } else {
                // The scan uses the path resolved from the returned URI. From here on, print,
                // share and delete act on the cropped copy at outputPath instead of the original.
                MediaUtils.scanMediaFiles(activity, new String[]{FileUriHelper.getPath(activity, imageUri)});
                filePath = outputPath;
                fileName = timeStamp;
                nameView.setText(fileName);
                // The reload is posted 500 ms later on a Handler bound to the calling thread's
                // looper.
                new Handler().postDelayed(() -> Glide.with(activity)
                        .load(imageUri)
                        .into(photoView), 500);
                AppUtils.showToast(activity, R.string.create_new_file, activity, 1);
                final Handler handler = MainActivity.mainHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids here match the views registered in setClickListeners. Any other id falls through and
        // is ignored.
        switch (view.getId()) {
            case R.id.imgHideEditPhoto:
                activity.onBackPressed();
                break;
            case R.id.imgHomeEditPhoto:
                ((MainActivity) activity).showFragment(new HomeFragment());
                break;
            case R.id.layoutCropPhoto:
                cropPhoto();
                // The interstitial is shown right after UCrop is launched, not after the crop
                // returns.
                showAd();
                break;
            case R.id.layoutPrintPhoto:
                printPhoto();
                break;
            case R.id.layoutInstagramPhoto: {
                MediaUtils.shareToInstagram(activity, new File(filePath), fileName);
                break;
            }
            case R.id.layoutSharePhoto: {
                final File file = new File(filePath);
                // The File is turned into a Uri by FileUriHelper before it is handed to the share
                // helper.
                final Uri fileUri = FileUriHelper.getUri(activity, file);
                MediaUtils.shareUri(activity, fileUri);
                break;
            }
            case R.id.layoutDeletePhoto:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields keep their empty-string defaults.
        if (getArguments() != null) {
            filePath = getArguments().getString(PATH_FILE_KEY);
            fileName = getArguments().getString(FILE_NAME_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // bindViews must run first, because setClickListeners uses the view fields it fills.
        // Reversing the order gives a NullPointerException.
        bindViews(view);
        setClickListeners();
    }

    private void bindViews(View view) {
        final FrameLayout bannerContainer = view.findViewById(R.id.admobBanner);
        // The banner load begins on every view creation, before the other views are looked up.
        BannerAd.create(activity, bannerContainer).setAdUnitId(activity.getString(R.string.banner_ad_id)).load();
        loadAd();
        photoView = view.findViewById(R.id.imgPhoto);
        hideButton = view.findViewById(R.id.imgHideEditPhoto);
        homeButton = view.findViewById(R.id.imgHomeEditPhoto);
        nameView = view.findViewById(R.id.tvNameEditPhoto);
        cropLayout = view.findViewById(R.id.layoutCropPhoto);
        printLayout = view.findViewById(R.id.layoutPrintPhoto);
        instagramLayout = view.findViewById(R.id.layoutInstagramPhoto);
        shareLayout = view.findViewById(R.id.layoutSharePhoto);
        deleteLayout = view.findViewById(R.id.layoutDeletePhoto);
        // Name and image come from the fields set in onCreate. Glide loads the image straight from
        // the path string.
        nameView.setText(fileName);
        Glide.with(activity).load(filePath).into(photoView);
    }
}
