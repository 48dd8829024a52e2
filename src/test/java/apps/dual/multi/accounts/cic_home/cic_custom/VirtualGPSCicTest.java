/*
 * Walks the virtual GPS purchase from the home screen. Launching feature code 2 opens
 * VirtualGPSCic. With nothing granted the purchase is cancelled and logged; once the product is
 * granted it succeeds, shows a toast, records the purchase and closes. A second launch then goes
 * to the location settings, which save the typed coordinates to CacheStore. Purchase results
 * arrive on other threads, so await() polls while running the main looper.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.cic_home.cic_location.LocationSettingsActivityCic;
import apps.dual.multi.accounts.settings.AppSettings;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.bluewhale.R;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import jonathanfinerty.once.Once;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VirtualGPSCicTest {

    @After
    public void unpaid() {
        BillingClient.grantForTest();
    }

    /** Runs posted and background work until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Tries up to 300 times, sleeping 10 ms and then running the main looper each time, so
        // background results get about 3 seconds to land before the final assert fails the test.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static boolean logged(String event, String value) {
        for (Pair<String, android.os.Bundle> e : FirebaseAnalytics.loggedEvents()) {
            // The event must carry a string parameter keyed by the event's own name with exactly
            // this value.
            if (e.first.equals(event) && value.equals(e.second.getString(event))) {
                return true;
            }
        }
        return false;
    }

    static Intent launchFeature(MainActivityCic home, int code) throws Exception {
        // launchFeature is private, so it is called by reflection; the activity it starts is read
        // back from the shadow.
        Method launch = MainActivityCic.class.getDeclaredMethod("launchFeature", int.class);
        launch.setAccessible(true);
        launch.invoke(home, code);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void boughtVirtualGpsOpensTheLocationSettings() throws Exception {
        MainActivityCic home = Robolectric.buildActivity(MainActivityCic.class).setup().get();
        Intent next = launchFeature(home, 2);
        assertEquals(VirtualGPSCic.class.getName(), next.getComponent().getClassName());
        VirtualGPSCic gps = Robolectric.buildActivity(VirtualGPSCic.class, next).setup().get();
        ViewPager pager = gps.findViewById(R.id.cic_viewpager);
        // The pager holds a single page.
        assertEquals(1, pager.getChildCount());

        gps.findViewById(R.id.cic_btnUpgrade).performClick();
        // No product is granted at this point, so the purchase fails with the user-cancelled code.
        await(() -> logged("virtual_pay_failed", "errCode:" + BillingClient.USER_CANCELED));
        assertFalse(gps.isFinishing());

        BillingClient.grantForTest("pay_virtual_gps");
        gps.findViewById(R.id.cic_btnUpgrade).performClick();
        await(gps::isFinishing);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(gps.getText(R.string.cic_successful_pay).toString(), toast.getText().toString());
        assertTrue(AppSettings.getInstance().isGpsPurchased());

        // Marks the Once tag startVirtualAct as not done before the second launch, whose target
        // the test checks next.
        Once.clearDone("startVirtualAct");
        next = launchFeature(home, 2);
        assertEquals(LocationSettingsActivityCic.class.getName(), next.getComponent().getClassName());
        Activity location = Robolectric.buildActivity(LocationSettingsActivityCic.class, next).setup().get();
        ((EditText) location.findViewById(R.id.cic_latitude)).setText("48.85");
        ((EditText) location.findViewById(R.id.cic_longitude)).setText("2.35");
        location.findViewById(R.id.cic_save).performClick();
        // Save stores both fields as the typed text and then closes the screen.
        assertEquals("48.85", CacheStore.getString("virtual_latitude", ""));
        assertEquals("2.35", CacheStore.getString("virtual_longitude", ""));
        assertTrue(location.isFinishing());
    }
}
