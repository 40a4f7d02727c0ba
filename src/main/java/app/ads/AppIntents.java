package app.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class AppIntents {
    public static final String VENDING_PACKAGE = "com.android.vending";
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Open app own Store page
     *
     * @param activity Activity context and current context.
     */
    public static void openOwnStore(Context activity) {
        openStore(activity, activity.getPackageName());
    }

    /**
     * Open email sent box for feedback and submit issue
     *
     * @param activity  {@link Activity} context and current context.
     * @param email     receiver your mail
     * @param appPrefix app's name tag
     */
    public static void sendFeedback(Context activity, String appPrefix, String email) {
        // SENDTO with a mailto URI limits the chooser to mail apps; NEW_TASK on the chooser lets a
        // non-Activity context start it.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appPrefix + ": " + activity.getString(R.string.feedback));
        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.feedback))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Share the app's store link
     *
     * @param appPrefix name prefix
     */
    public static void shareApp(Context activity, String appPrefix) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, appPrefix + ": " + STORE_URL + activity.getPackageName());
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * open google play store using string and app id(package name)
     *
     * @param activity activity context
     * @param appId    package name of your app want to open store
     */
    public static void openStore(Context activity, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + appId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinned to the Play Store package, so no browser is offered; without that app the
        // store's web page opens instead.
        intent.setPackage(VENDING_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(activity, STORE_URL + appId);
        }
    }

    /**
     * Open an Url
     *
     * @param context Current context when set intent.
     * @param url     The web URL that want to open grant.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application can handle this request."
                + " Please install a web browser or check your URL.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Check app is installed on device
     *
     * @param packageName PackageName of the app want to check
     * @param context     Current context
     * @return true if the app is installed and false if not installed
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            // NameNotFoundException is the not-installed answer; the flag only adds activity info
            // to the result.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    /**
     * just wrap of {@link #showPermissionRationale(Activity, int, int, DialogInterface.OnClickListener)}
     *
     * @see #onSettingsClick(Activity, int, DialogInterface, int)
     */
    public static void showPermissionDialog(final Activity activity, final int requestCode, DialogInterface.OnClickListener clickListener) {
        // -1 selects the constructor without a theme.
        showPermissionRationale(activity, -1, requestCode, clickListener);
    }

    /**
     * shows a dialog that leads the user to the app settings to grant permissions
     *
     * @param themeId dialog theme, -1 for the default one
     * @see #showPermissionDialog(Activity, int, DialogInterface.OnClickListener)
     */
    public static void showPermissionRationale(final Activity activity, int themeId, final int requestCode, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = themeId == -1 ? new AlertDialog.Builder(activity) : new AlertDialog.Builder(activity, themeId);
        builder.setTitle(R.string.title_need_permissions);
        builder.setMessage(R.string.msg_need_permission);
        // The settings button goes through onSettingsClick with the requestCode; cancel goes to
        // the caller's listener.
        builder.setPositiveButton(R.string.goto_settings, (dialog, which) -> onSettingsClick(activity, requestCode, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, clickListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Open app system's detail settings when the settings button is clicked
     *
     * @param activity host activity
     * @param which    index button
     */
    public static void onSettingsClick(final Activity activity, final int requestCode, DialogInterface dialog, int which) {
        openAppSettings(activity, requestCode);
    }

    /**
     * Open the Application Settings screen for this app to allow the user to change required permissions
     *
     * @param activity The Activity used as the parent context when starting the settings page
     */
    public static void openAppSettings(final Activity activity, final int requestCode) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // startActivityForResult delivers requestCode to the activity when the user returns, so it
        // can check the permissions again.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Show the dialog with the list of own apps
     *
     * @param fm FragmentManager context
     */
    public static void showCrossAppsDialog(FragmentManager fm) {
        new CrossAppsDialog().show(fm, "CrsDialogFragment");
    }

    /**
     * @param activity do with "buy pro badge" button
     * @param pkgName  pro apk package name
     * @param askDays  days to wait since the last time the dialog was declined
     */
    public static void showProDialog(final Activity activity, final String pkgName, final int askDays) {
        long lastTime = Prefs.getProDialogDate(activity);
        // Only the "no" button stores the date, so buying or any other dismissal leaves the wait
        // unchanged, and the dialog can appear again on the next call.
        if (RateManager.isDaysElapsed(lastTime, askDays)) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.lib_core_dialog_buy_pro, null);
            final Dialog dialog = new AlertDialog.Builder(activity).setView(view).create();
            view.findViewById(R.id.btn_buy).setOnClickListener(v -> onBuyClick(activity, pkgName, dialog, v));
            view.findViewById(R.id.btn_no).setOnClickListener(v -> {
                Prefs.setProDialogDate(activity);
                dialog.cancel();
            });
            dialog.show();
        }
    }

    public static void onBuyClick(Activity activity, String pkgName, Dialog d, View v) {
        openStore(activity, pkgName);
        d.cancel();
    }

    /**
     * Refresh the cross apps list and set up the rate manager, then record a launch
     */
    public static void setUpRateManager(final Activity activity, RateCallback onDismiss) {
        // Each call counts a launch. The 99-day interval here replaces the 90 days a RateDialog
        // sets, whichever of the two runs last.
        CrossAppsDialog.downloadAppList(activity);
        RateManager.getInstance(activity)
            .setMinDays(0)
            .setMinLaunches(1)
            .setPromptDays(99)
            .setForceShow(false)
            .setCallback(onDismiss)
            .recordLaunch();
    }

    // Open facebook page
    public static void openFacebookPage(Context context, String pageId, String backupLink) {
        String facebookUrl = "fb://page/" + pageId;
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appIntent);
        } catch (Exception e) {
            // If there is no facebook app installed, open the web page version of facebook.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(backupLink));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1L) String... rs) {
        // Below API 23 permissions are granted at install, so true is returned without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // One missing permission makes the result false; an empty list gives true.
        for (String r : rs) {
            if (ContextCompat.checkSelfPermission(context, r) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
