/*
 * Follows the secret-zone purchase from the home's promo item. Tapping the promo opens
 * SecretZoneCic, whose single pager page offers an upgrade. With nothing owned, the upgrade opens
 * FeatureUpgradeActivityCic and the secret purchase fails as cancelled. After a subscription
 * bought on that paywall, resuming the offer sends the VIP on to the pattern screen. A fresh offer
 * with the one-off product owned completes the secret purchase and finishes.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static apps.dual.multi.accounts.cic_home.cic_custom.VirtualGPSCicTest.await;
import static apps.dual.multi.accounts.cic_home.cic_custom.VirtualGPSCicTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apps.dual.multi.accounts.cic_home.cic_models.CicPromoItem;
import apps.dual.multi.accounts.settings.AppSettings;

import com.android.billingclient.api.BillingClient;

import io.bluewhale.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SecretZoneCicTest {

    /**
     * Leaves no owned products for later tests.
     */
    @After
    public void unpaid() {
        BillingClient.grantForTest();
    }

    @Test
    public void promoSellsTheSecretZoneAndLetsAVipIn() throws Exception {
        MainActivityCic home = Robolectric.buildActivity(MainActivityCic.class).setup().get();
        RecyclerView list = home.findViewById(R.id.cic_home_launcher);
        MainAdapterCic adapter = (MainAdapterCic) list.getAdapter();
        // Waits until items have loaded and the list has laid out more than one child, so the
        // promo's view holder exists.
        await(() -> adapter.getItems() != null && list.getChildCount() > 1);
        assertTrue(adapter.getItems().get(0) instanceof CicPromoItem);
        // The promo is item 0, so its adapter position is just past the header views.
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(SecretZoneCic.class.getName(), offer.getComponent().getClassName());

        ActivityController<SecretZoneCic> page = Robolectric.buildActivity(SecretZoneCic.class, offer).setup();
        SecretZoneCic secret = page.get();
        assertEquals(1, ((ViewPager) secret.findViewById(R.id.cic_viewpager)).getChildCount());
        secret.findViewById(R.id.cic_btnUpgrade).performClick();
        Intent paywall = shadowOf(secret).getNextStartedActivity();
        assertEquals(FeatureUpgradeActivityCic.class.getName(), paywall.getComponent().getClassName());
        // The offer's own purchase attempt fails because nothing is granted, and the logged event
        // carries the user-cancelled code.
        await(() -> logged("secret_pay_failed", "errCode:" + BillingClient.USER_CANCELED));
        assertFalse(AppSettings.getInstance().isSecretPurchased());

        // on the paywall the user subscribes, then comes back to the offer as a VIP
        page.pause().stop();
        // The offer was stopped first, as if covered by the paywall, so the later resume re-checks
        // the VIP state.
        FeatureUpgradeActivityCic upgrade = Robolectric.buildActivity(FeatureUpgradeActivityCic.class, paywall).setup().get();
        BillingClient.grantForTest("sub_annual");
        upgrade.findViewById(R.id.cic_btnUpgrade).performClick();
        await(upgrade::isFinishing);
        // On resume the now-VIP offer starts the pattern screen and finishes itself.
        page.restart().start().resume();
        assertEquals(SecretZonePatternActivityCic.class.getName(),
                shadowOf(secret).getNextStartedActivity().getComponent().getClassName());
        assertTrue(secret.isFinishing());

        // A new offer built from the same intent, with the one-off product granted, buys the zone
        // and finishes.
        SecretZoneCic again = Robolectric.buildActivity(SecretZoneCic.class, offer).setup().get();
        BillingClient.grantForTest("pay_secret_zone");
        again.findViewById(R.id.cic_btnUpgrade).performClick();
        await(again::isFinishing);
        assertTrue(AppSettings.getInstance().isSecretPurchased());
    }
}
