/*
 * Covers what happens when a clone cell on the home is tapped. home() registers a chat app that
 * asks for the camera, grants it, clones it into the given spaces and opens the home. The cases
 * are a reward-paid free launch followed by a refused quick re-tap, the VIP dialog for a second
 * space, the permission-request round trip, the plugin offer for a 32-bit app, and the protection
 * offer on a later launch. Real sleeps separate taps that the home refuses to repeat too quickly.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import apps.dual.multi.accounts.cic_home.LoadingActivityCic;
import apps.dual.multi.accounts.cic_home.PermissionRequestActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;
import apps.dual.multi.accounts.settings.AppSettings;

import com.elrozo.virtual.client.core.VirtualCore;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.bluewhale.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class HomeLaunchTest extends HomeDriver {

    private static final String CHAT = "com.example.chat";

    // The home with the device app chat (which asks for the camera, granted) cloned into the spaces.
    private static MainActivityCic home(String nativeDir, int... spaces) throws Exception {
        deviceApp(CHAT, nativeDir, Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int space : spaces) {
            VirtualCore.get().install(CHAT, null, space);
        }
        return openHome().get();
    }

    /**
     * A normal launch first starts LoadingActivityCic. The helper builds that screen with the same
     * intent and gives it a second of looper time. It then expects the clone's main activity to
     * have started and the loading screen to be finishing.
     */
    private static void launchThroughLoading(MainActivityCic home) {
        tap(home, first(home, CicInstalledItem.class));
        Intent loading = next();
        assertEquals(LoadingActivityCic.class.getName(), loading.getComponent().getClassName());
        LoadingActivityCic screen = Robolectric.buildActivity(LoadingActivityCic.class, loading).setup().get();
        idle(1000);
        assertEquals(CHAT + ".Main", nextClass());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFreeLaunchIsSpentThenTheLoadingScreenLaunchesAndTapsWait() throws Exception {
        MainActivityCic home = home(null, 0);
        // One reward time yields one free launch. The tap spends it to launch directly, leaving a
        // count of 0 that the toast ends with.
        AppSettings.getInstance().addRewardTimes(1);
        tap(home, first(home, CicInstalledItem.class));
        assertEquals(CHAT + ".Main", nextClass());
        assertEquals(0, AppSettings.getInstance().getFreeLaunchCount());
        assertTrue(toastText().endsWith(" 0"));

        // An immediate second tap is refused: nothing starts and the wait toast shows.
        tap(home, first(home, CicInstalledItem.class));
        assertNull(next());
        assertEquals(home.getString(R.string.cic_wait), toastText());

        // The test waits in real time, not looper time, before the next tap is accepted.
        Thread.sleep(1500);
        launchThroughLoading(home);
    }

    @Test
    public void aFurtherSpaceNeedsVip() throws Exception {
        MainActivityCic home = home(null, 0, 1);
        // With chat cloned in spaces 0 and 1, the first CicRunningItem triggers the VIP dialog
        // instead of a launch.
        tap(home, first(home, CicRunningItem.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.cic_cancel).performClick();
        idle(100);
        assertNull(next());
        // The newest analytics event is read by index, and its first element is the event name.
        int events = FirebaseAnalytics.loggedEvents().size();
        assertEquals("vip_dialog_cancel", FirebaseAnalytics.loggedEvents().get(events - 1).first);

        tap(home, first(home, CicRunningItem.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.cic_confirm).performClick();
        idle(100);
        assertEquals(FeatureUpgradeActivityCic.class.getName(), nextClass());
    }

    @Test
    public void missingPermissionsAreAskedThenTheCloneLaunches() throws Exception {
        MainActivityCic home = home(null, 0);
        // The camera is denied only after the home is built, so the denial is first seen by the
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(home, first(home, CicInstalledItem.class));
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PermissionRequestActivityCic.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(6, asked.requestCode);

        // Feeding an OK result with the package and user id extras makes the home launch that
        // clone at once, without the loading screen.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("pkg", CHAT).putExtra("user_id", 0));
        assertEquals(CHAT + ".Main", nextClass());
    }

    @Test
    public void a32BitAppWithoutTheAddOnOffersThePlugin() throws Exception {
        // A native library directory ending in /arm marks the app as 32-bit, per deviceApp's doc.
        // With no add-on present the tap starts nothing and shows the install dialog plus a toast.
        MainActivityCic home = home("/data/app/chat/lib/arm", 0);
        tap(home, first(home, CicInstalledItem.class));
        assertNull(next());
        Dialog plugin = ShadowDialog.getLatestDialog();
        assertTrue(plugin.isShowing() && plugin.findViewById(R.id.cic_install_btn) != null);
        assertEquals(home.getString(R.string.cic_engine_install), toastText());
    }

    @Test
    public void aLaterLaunchOffersProtection() throws Exception {
        MainActivityCic home = home(null, 0);
        // The first launch goes through loading; later taps first show the protection offer.
        launchThroughLoading(home);

        Thread.sleep(1500);
        tap(home, first(home, CicInstalledItem.class));
        // Declining the offer continues to the loading screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals(LoadingActivityCic.class.getName(), nextClass());

        Thread.sleep(1500);
        tap(home, first(home, CicInstalledItem.class));
        // Accepting starts a purchase. No product is granted, so billing fails with the logged
        // response code 1, protection stays off and no activity starts.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle(100);
        assertFalse(AppSettings.getInstance().isProtected());
        assertNull(next());
        int logs = ShadowLog.getLogsForTag("GoogleBillingListener").size();
        assertEquals("onFail: PURCHASE,recode:1", ShadowLog.getLogsForTag("GoogleBillingListener").get(logs - 1).msg);
    }
}
