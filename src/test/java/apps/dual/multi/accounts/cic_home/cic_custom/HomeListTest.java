/*
 * Checks what the home list holds and how owned purchases change it. Device apps from a known set
 * that are not yet cloned are offered as preload suggestions, and a non-subscriber sees an ad item
 * and an update button. Granting products through the test billing client and reopening the home
 * shows the subscription and protection flags being set or cleared, and the matching buttons
 * hidden or shown. The last case makes sure a second home in the same process still scans owned
 * purchases.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicAdItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPreloadItem;
import apps.dual.multi.accounts.settings.AppSettings;

import com.android.billingclient.api.BillingClient;
import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeListTest extends HomeDriver {

    @Test
    public void suggestsKnownDeviceAppsNotClonedAndVipHidesTheOffers() throws Exception {
        deviceApp("com.whatsapp", null);
        deviceApp("com.instagram.android", null);
        deviceApp("com.example.notes", null);
        // Only the first known package is cloned, so it is not suggested again; the example.notes
        // package is not among the known ones and never appears.
        VirtualCore.get().install("com.whatsapp", null, 0);

        MainActivityCic home = openHome().get();
        // The index comments fix the order; index 3 is the single suggestion, the other known
        // package.
        List<AppItem> items = items(home); // promo, ad, whatsapp's clone, suggestions, add
        assertEquals(5, items.size());
        assertTrue(items.get(3) instanceof CicPreloadItem);
        assertEquals("com.instagram.android", items.get(3).getPackageName());
        assertNotNull(first(home, CicAdItem.class));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cic_home_update).getVisibility());

        // The annual product plus the subscribed flag make the next home a VIP one, which hides
        // the ad item and both upsell buttons.
        BillingClient.grantForTest("sub_annual");
        AppSettings.getInstance().setSubscribed(true);
        MainActivityCic vip = openHome().get();
        assertNull(first(vip, CicAdItem.class));
        assertEquals(View.GONE, vip.findViewById(R.id.cic_home_update).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.cic_home_remove_ads).getVisibility());
    }

    /**
     * Each call opens a fresh home, so the result reflects whatever was granted just before.
     */
    private static int updateButton() throws Exception {
        return openHome().get().findViewById(R.id.cic_home_update).getVisibility();
    }

    @Test
    public void ownedPurchasesSetTheFlagsAndTheUpdateButton() throws Exception {
        BillingClient.grantForTest("sub_annual");
        assertEquals(View.GONE, updateButton());
        assertTrue(AppSettings.getInstance().isVip());
        assertFalse(AppSettings.getInstance().isProtected());

        // The monthly product sets the protection flag as well as hiding the update button.
        BillingClient.grantForTest("sub_monthly_now");
        assertEquals(View.GONE, updateButton());
        assertTrue(AppSettings.getInstance().isProtected());

        // Granting nothing clears both flags and brings the update button back.
        BillingClient.grantForTest();
        assertEquals(View.VISIBLE, updateButton());
        assertFalse(AppSettings.getInstance().isVip());
        assertFalse(AppSettings.getInstance().isProtected());
    }

    @Test
    public void aHomeMadeAgainInTheSameProcessScansTheOwnedPurchases() throws Exception {
        // The second home is built directly, not via openHome, so the singletons reset by openHome
        // survive. Waiting for the VIP flag then shows that the existing clients still scan
        // purchases for the new home.
        openHome().pause().stop().destroy();
        BillingClient.grantForTest("sub_annual");
        MainActivityCic again = Robolectric.buildActivity(MainActivityCic.class).setup().get();
        await(() -> AppSettings.getInstance().isVip());
        assertEquals(View.GONE, again.findViewById(R.id.cic_home_update).getVisibility());
    }
}
