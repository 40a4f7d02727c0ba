/*
 * Robolectric tests for AppIntents, the helper that builds the intents for feedback mail, sharing,
 * the store, web pages and the app settings. They also cover the "More apps" dialog, which lists
 * other apps from a bundled or downloaded JSON list. Started intents are read back through
 * ShadowActivity, and chooser intents are unwrapped through EXTRA_INTENT. Enabling checkActivities
 * switches Robolectric from starting every intent to starting only intents that have a registered
 * resolver. That is how the fallback paths are reached.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bs.videoeffects.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class AppIntentsTest {

    @Test
    public void intentsReachTheirTargets() {
        // The settings screen hosts the Feedback, Share and More apps rows that are clicked below.
        MainActivity m = AdsTest.settings();
        ShadowActivity s = shadowOf(m);
        m.findViewById(R.id.layoutFeedback).performClick();
        // Feedback is sent through a chooser, so the real mail intent sits in the chooser's
        // EXTRA_INTENT.
        Intent mail = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mailto URI, the scheme-specific part is the bare address.
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(m.getPackageName() + ": Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        m.findViewById(R.id.layoutShareApp).performClick();
        Intent share = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the app name, then the store URL with this package appended.
        assertEquals("Glitch Video Effects: " + AppIntents.STORE_URL + m.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        AppIntents.sendFeedback(m.getApplication(), "p", "feedback@app.example"); // contexts that are no activity
        assertEquals(Intent.ACTION_SENDTO, s.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        AppIntents.shareApp(m.getApplication(), "p");
        assertEquals(Intent.ACTION_SEND, s.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        // isPackageInstalled asks the PackageManager, so it turns true only once the shadow has
        // the package installed.
        assertFalse(AppIntents.isPackageInstalled("com.example.other", m));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        shadowOf(m.getPackageManager()).installPackage(info);
        assertTrue(AppIntents.isPackageInstalled("com.example.other", m));

        AppIntents.openFacebookPage(m, "42", "https://fb.example/42");
        assertEquals("fb://page/42", s.getNextStartedActivity().getDataString());
        shadowOf(m.getApplication()).checkActivities(true); // from here only resolvable intents start
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.example/42"));
        shadowOf(m.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        AppIntents.openFacebookPage(m, "42", "https://fb.example/42");
        assertEquals("https://fb.example/42", s.getNextStartedActivity().getDataString());
        // Only the store's web page is resolvable. openStore therefore skips the store app and
        // opens the same STORE_URL address in a browser.
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse(AppIntents.STORE_URL + "app.n1"));
        shadowOf(m.getPackageManager()).addResolveInfoForIntent(storePage, new ResolveInfo());
        AppIntents.openStore(m, "app.n1"); // no store app: its web page
        assertEquals(AppIntents.STORE_URL + "app.n1", s.getNextStartedActivity().getDataString());
        // With no resolver, nothing starts and a toast tells the user instead.
        AppIntents.openUrl(m, "https://nothing.example");
        assertNull(s.getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No application can handle this request."));

        // Resolver checks are turned off again, so the settings intent below can start.
        shadowOf(m.getApplication()).checkActivities(false);
        // The positive button starts the app details screen for a result, using the given request
        // code 7 and this package's "package:" URI.
        AppIntents.showPermissionDialog(m, 7, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdsTest.idle();
        ShadowActivity.IntentForResult settings;
        do settings = s.getNextStartedActivityForResult(); while (settings.requestCode == -1); // skip plain starts
        assertEquals(7, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + m.getPackageName(), settings.intent.getDataString());
    }

    /** Opens "More apps" from the settings screen and waits until the grid holds {@code count} apps. */
    static GridView openCrossApps(MainActivity m, int count) throws Exception {
        m.findViewById(R.id.layoutMoreApp).performClick();
        AdsTest.idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        // The list loads off the main thread. This polls every 10 ms, draining the looper each
        // time, for up to 1000 tries before the final assertion.
        for (int i = 0; i < 1000 && grid.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            AdsTest.idle();
        }
        assertEquals(count, grid.getAdapter().getCount());
        return grid;
    }

    /**
     * Builds the cell view for position i through the adapter and reads its name label.
     */
    static String title(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void crossAppsDialogListsOtherAppsByPriority() throws Exception {
        MainActivity m = AdsTest.settings();
        GridView grid = openCrossApps(m, 3); // the bundled raw list
        // The bundled list shows in descending priority, so the titles read in this order.
        assertEquals("Photo Editor Music Player Slideshow Maker", title(grid, 0) + " " + title(grid, 1) + " " + title(grid, 2));
        ShadowDialog.getLatestDialog().dismiss();

        // A downloaded list: app i has priority i and type i % 3; 12 is this app, 11 is installed.
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            String id = i == 12 ? m.getPackageName() : "app.n" + i;
            json.append(i == 0 ? "[" : ",").append(String.format("{\"priority\":%d,\"title\":\"T%d\",\"bundle_id\":\"%s\",\"icon_url\":\"\","
                    + "\"direct_link\":\"https://link.example/%d\",\"bundle_type\":%d,\"res_id\":\"\"}", i, i, id, i, i % 3));
        }
        // A file with this name in the cache directory replaces the bundled list when the dialog
        // is next opened.
        try (FileWriter w = new FileWriter(new File(m.getCacheDir(), "cross_apps.txt.replace"))) {
            w.write(json.append("]").toString());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "app.n11";
        shadowOf(m.getPackageManager()).installPackage(info);
        // Nine of the thirteen entries are listed. This app (12) and the installed app.n11 are
        // left out. The first title is T10 and the last is T2, which fits a descending-priority
        // order that also drops T0 and T1.
        grid = openCrossApps(m, 9);
        assertEquals("T10 T2", title(grid, 0) + " " + title(grid, 8));
        // The click action follows bundle_type = i % 3. For T10, 10 % 3 = 1 opens a Facebook page.
        // For T9, 9 % 3 = 0 opens the store. For T8, 8 % 3 = 2 opens direct_link.
        grid.performItemClick(null, 0, 0); // T10: Facebook page
        assertEquals("fb://page/app.n10", shadowOf(m).getNextStartedActivity().getDataString());
        grid.performItemClick(null, 1, 0); // T9: store
        RateTest.assertStore(m, "app.n9");
        grid.performItemClick(null, 2, 0); // T8: link
        assertEquals("https://link.example/8", shadowOf(m).getNextStartedActivity().getDataString());
    }
}
