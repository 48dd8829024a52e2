package apps.dual.multi.accounts.cic_home.cic_custom;

import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.deviceApp;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.first;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.items;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicAdItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPreloadItem;
import apps.dual.multi.accounts.settings.AppSettings;

import com.android.billingclient.api.BillingClient;
import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @After
    public void noPurchases() {
        BillingClient.grantForTest();
    }

    @Test
    public void suggestsKnownDeviceAppsNotClonedAndVipHidesTheOffers() throws Exception {
        deviceApp("com.whatsapp", null);
        deviceApp("com.instagram.android", null);
        deviceApp("com.example.notes", null);
        VirtualCore.J().install("com.whatsapp", null, 0);

        MainActivityCic home = openHome().get();
        List<String> suggested = new ArrayList<>();
        for (AppItem item : items(home)) {
            if (item instanceof CicPreloadItem) {
                suggested.add(item.getPackageName());
            }
        }
        assertEquals("[com.instagram.android]", suggested.toString());
        assertNotNull(first(home, CicAdItem.class));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cic_home_update).getVisibility());

        BillingClient.grantForTest("sub_annual");
        AppSettings.getInstance().setSubscribed(true);
        MainActivityCic vip = openHome().get();
        assertNull(first(vip, CicAdItem.class));
        assertEquals(View.GONE, vip.findViewById(R.id.cic_home_update).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.cic_home_remove_ads).getVisibility());
    }
}
