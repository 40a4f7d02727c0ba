/*
 * Robolectric tests for the rate dialog and the pro upgrade dialog. Their show rules live in
 * SharedPreferences under keys such as "remind_date", "install_date" and "pro_dialog_date". The
 * tests move those dates back in time so they need no waiting. The calls counter counts how often
 * the rate dialog's completion callback runs, including the runs where tryShow shows nothing.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bs.videoeffects.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * One day in milliseconds, used to shift stored dates.
     */
    static final long DAY = 86400000L;
    int calls;

    /** Clicks a button of the latest dialog, which must have been showing and then close. */
    static void click(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * Store intents are pinned to the Play Store package, com.android.vending, and point at
     * STORE_URL followed by the package name.
     */
    static void assertStore(MainActivity m, String pkg) {
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(AppIntents.STORE_URL + pkg, i.getDataString());
        assertEquals("com.android.vending", i.getPackage());
    }

    @Test
    public void rateDialogRules() {
        RateManager.instance = null; // a singleton left by an earlier test holds that test's app
        MainActivity m = AdsTest.main();
        SharedPreferences p = Prefs.getPreferences(m);
        RateDialog rd = new RateDialog.Builder(m, () -> calls++).build();
        assertTrue(rd.tryShow()); // fresh install
        // On the first show, the message starts with lib_rate_dialog_message_1 followed by a
        // space.
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rating_message))
                .getText().toString().startsWith(m.getString(R.string.lib_rate_dialog_message_1) + " "));
        click(R.id.btn_remind_later);
        assertEquals(1, calls);
        assertFalse(rd.tryShow()); // postponed: the exit prompt has no ad, so the flow ends
        assertEquals(2, calls);
        // Moving the reminder date 90 days back ends the postponement.
        p.edit().putLong("remind_date", System.currentTimeMillis() - 90 * DAY).commit();
        assertTrue(rd.tryShow());
        // "No" sets the dialog not to show again. tryShow still runs the callback, which brings
        // calls to 4.
        click(R.id.btn_no);
        assertEquals(3, calls);
        assertFalse(rd.tryShowRateOnly());
        assertFalse(RateManager.shouldShow(m));
        assertFalse(rd.tryShow());
        assertEquals(4, calls);

        // setRateEnabled(true) undoes the "No". After "Rate" opens the store, tryShowRateOnly
        // returns false again.
        rd.setRateEnabled(true);
        assertTrue(rd.tryShowRateOnly());
        click(R.id.btn_rate);
        assertEquals(5, calls);
        assertStore(m, m.getPackageName());
        assertFalse(rd.tryShowRateOnly());

        rd.setRateEnabled(true);
        RateManager rm = RateManager.getInstance(m);
        assertTrue(rm.isRateNeeded());
        // With a minimum of 2 launches, rating is needed only after a second recorded launch. A
        // minimum of 5 days then needs an install date at least 5 days back.
        rm.setMinLaunches(2);
        assertFalse(rm.isRateNeeded());
        rm.recordLaunch();
        assertTrue(rm.isRateNeeded());
        rm.setMinDays(5);
        assertFalse(rm.isRateNeeded());
        p.edit().putLong("install_date", System.currentTimeMillis() - 5 * DAY).commit();
        assertTrue(rm.isRateNeeded());
        long now = System.currentTimeMillis();
        // A date exactly 90 days ago counts as elapsed, but one minute short of that does not. A
        // future date is not elapsed even for 0 days.
        assertTrue(RateManager.isDaysElapsed(now - 90 * DAY, 90));
        assertFalse(RateManager.isDaysElapsed(now - 90 * DAY + 60000, 90));
        assertFalse(RateManager.isDaysElapsed(now + DAY, 0));
    }

    @Test
    public void proDialogWaitsDaysAfterNo() {
        MainActivity m = AdsTest.main();
        AppIntents.showProDialog(m, "com.example.pro", 7);
        click(R.id.btn_buy);
        assertStore(m, "com.example.pro");
        // "Buy" stores no date, so the dialog shows again at once. "No" stores one, and the next
        // call shows nothing until "pro_dialog_date" is 7 days back.
        AppIntents.showProDialog(m, "com.example.pro", 7); // "Buy" does not postpone
        click(R.id.btn_no);
        Dialog d = ShadowDialog.getLatestDialog();
        AppIntents.showProDialog(m, "com.example.pro", 7);
        assertSame(d, ShadowDialog.getLatestDialog());
        Prefs.getPreferences(m).edit().putLong("pro_dialog_date", System.currentTimeMillis() - 7 * DAY).commit();
        AppIntents.showProDialog(m, "com.example.pro", 7);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
