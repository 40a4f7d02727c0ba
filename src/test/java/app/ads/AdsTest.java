/*
 * Robolectric tests for the ad wrappers. They check that banner views stay hidden when loads fail,
 * that interstitials load when asked to show with nothing loaded, and that the exit dialog binds a
 * native ad. The static helpers main(), settings() and idle() build MainActivity with every
 * permission granted and drain the main looper, and the other test classes reuse them. Events
 * records every listener callback as a string, so a test can check both the order and the count of
 * callbacks.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Runs every task queued on the main looper. Ad callbacks and click results arrive only after
     * this, so each assertion on them must follow a call to idle.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity on its home screen, all permissions granted. */
    static MainActivity main() {
        // Permissions are granted before the activity is built. Without them, launch starts a
        // permission request through DexterActivity, as PermissionHelperTest shows, instead of
        // settling on the home screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return m;
    }

    /** Opens the settings screen with the home button. */
    static MainActivity settings() {
        // This builds on main(), so the settings screen also opens with all permissions granted.
        MainActivity m = main();
        m.findViewById(R.id.imgSettingHome).performClick();
        idle();
        return m;
    }

    /**
     * One list acts as the listener for all three ad types. Each callback appends a tag, for
     * example "failed3" for onAdFailedToLoad(3), so the whole sequence can be compared through
     * toString().
     */
    static class Events extends ArrayList<String> implements BannerAd.Listener, CenteredBannerAd.Listener, InterstitialHelper.Listener {
        public void onAdLoaded() { add("loaded"); }
        public void onAdFailedToLoad(int code) { add("failed" + code); }
        public void onAdClosed() { add("closed"); }
        public void onAdShown() { add("shown"); }
    }

    @Test
    public void bannersStayHiddenAndInterstitialsLoadOnNoFill() {
        MainActivity m = settings();
        // The settings layout's banner container holds an AdView as its first child. The AdView
        // stays GONE because no ad is ever delivered in the test environment.
        View settingsBanner = ((ViewGroup) m.findViewById(R.id.admobBanner)).getChildAt(0);
        assertTrue(settingsBanner instanceof AdView);
        assertEquals(View.GONE, settingsBanner.getVisibility());

        Events e = new Events();
        BannerAd banner = BannerAd.create(m, new FrameLayout(m)).setAdUnitId("b").setListener(e);
        banner.load();
        CenteredBannerAd centered = CenteredBannerAd.create(m, new FrameLayout(m)).setListener(e);
        centered.load();
        idle();
        // Each of the two banners reports exactly one failure, with code 3, and neither view is
        // made visible.
        assertEquals("[failed3, failed3]", e.toString());
        assertEquals(View.GONE, banner.adView.getVisibility());
        assertEquals(View.GONE, centered.adView.getVisibility());
        // A disabled banner's load adds no event. The later size check of 3 therefore counts only
        // the interstitial's failed load.
        banner.setDisabled(true).load();
        centered.setDisabled(true).load();

        InterstitialHelper ad = InterstitialHelper.create(m).setListener(e);
        ad.show(); // nothing loaded: loads instead
        idle();
        // The third event comes from the load that show() started.
        assertEquals(3, e.size());
        // A disabled helper's show() adds no event.
        ad.setEnabled(false).show();
        InterstitialManager.initAdWithListener(m, "i", e);
        InterstitialManager.initAd(m, "other"); // only the first init loads
        idle();
        // Only the first init added an event, so the count rises from 3 to 4.
        assertEquals(4, e.size());
        // showAd() adds exactly one event.
        InterstitialManager.showAd();
        idle();
        assertEquals(5, e.size());
        // After releaseAd(), showAd() adds nothing, so the count stays at 5.
        InterstitialManager.releaseAd();
        InterstitialManager.showAd();
        idle();
        assertEquals(5, e.size());
    }

    /**
     * Stubs the native ad fields that the exit dialog binds, with a null icon and a null rating.
     * It records destroy() so the test can check that the dialog frees the ad when it closes.
     */
    static class FakeAd extends UnifiedNativeAd {
        boolean destroyed;
        public String getHeadline() { return "Head"; }
        public String getBody() { return "Body"; }
        public String getCallToAction() { return "Install"; }
        public NativeAd.Image getIcon() { return null; }
        public Double getStarRating() { return null; }
        public String getAdvertiser() { return "Adv"; }
        public void destroy() { destroyed = true; }
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void exitDialogShowsNativeAdOrExits() {
        // First case: a native ad is present, so back shows the dialog instead of finishing. "No"
        // closes it, destroys the ad and keeps the activity running.
        MainActivity m = main();
        FakeAd ad = new FakeAd();
        m.exitDialog.nativeAd = ad;
        m.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Head Body Install Adv", text(d, R.id.ad_headline) + " " + text(d, R.id.ad_body) + " "
                + text(d, R.id.ad_call_to_action) + " " + text(d, R.id.ad_advertiser));
        d.findViewById(R.id.btn_no).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(ad.destroyed);
        assertFalse(m.isFinishing());
        assertFalse(m.exitDialog.show()); // the reload found no ad: exit at once
        assertTrue(m.isFinishing());

        // Second case: with "never show" ticked, "Yes" closes the dialog and finishes the
        // activity.
        m = main();
        m.exitDialog.nativeAd = new FakeAd();
        m.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.cb_never_show)).setChecked(true);
        d.findViewById(R.id.btn_yes).performClick();
        assertFalse(d.isShowing());
        assertTrue(m.isFinishing());

        // Third case: a new activity reads the stored "never show" choice. It makes no ad request,
        // shows no new dialog (the latest dialog is still the old one) and finishes on back.
        m = main();
        assertNull(m.exitDialog.adLoader); // never shown again: no ad request
        m.exitDialog.nativeAd = new FakeAd();
        m.onBackPressed();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(m.isFinishing());
    }
}
