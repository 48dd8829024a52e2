/*
 * Drives the home's overflow menu: the menu button shows a popup list whose entries are picked by
 * position. Speed up returns the virtual user handle from the tapped clone's space to 0 and shows
 * a toast. Contact starts an intent with the mqqwpa scheme, or shows a toast when no activity
 * resolves it. About starts CicAboutActivityCic, whose last link in the version box opens
 * CicWebActivityCic on the privacy policy page.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.dual.multi.accounts.cic_about.CicAboutActivityCic;
import apps.dual.multi.accounts.cic_about.CicWebActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;
import apps.dual.multi.accounts.settings.AppSettings;

import com.android.billingclient.api.BillingClient;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.os.VUserHandle;

import io.bluewhale.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeMenuTest extends HomeDriver {

    // Opens the home's menu and picks its entry: 0 speed up, 1 contact, 2 about.
    private static void menu(MainActivityCic home, int entry) {
        home.findViewById(R.id.cic_home_menu).performClick();
        idle(0);
        // The menu is a popup window whose content is a ListView. Clicking passes the entry's own
        // row view, with the position used as id too.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        idle(0);
    }

    @Test
    public void speedUpStopsTheRunningClones() throws Exception {
        deviceApp("com.example.chat", null);
        VirtualCore.get().install("com.example.chat", null, 0);
        // Two spaces plus a subscription and a reward time let the tap on the running item launch
        // in space 1, which the user handle then shows.
        VirtualCore.get().install("com.example.chat", null, 1);
        BillingClient.grantForTest("sub_annual");
        AppSettings.getInstance().setSubscribed(true);
        AppSettings.getInstance().addRewardTimes(1);
        MainActivityCic home = openHome().get();
        tap(home, first(home, CicRunningItem.class));
        assertEquals(1, VUserHandle.get().getUserId());

        menu(home, 0);
        assertEquals(0, VUserHandle.get().getUserId());
        assertEquals(home.getString(R.string.cic_speed_up), toastText());
    }

    @Test
    public void contactOpensQqOrSaysItIsMissing() throws Exception {
        MainActivityCic home = openHome().get();
        menu(home, 1);
        assertEquals("mqqwpa", next().getData().getScheme());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the second contact pick reaches the missing-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(home, 1);
        assertEquals("请检查是否安装QQ", toastText());
    }

    @Test
    public void aboutShowsTheAppAndOpensThePrivacyPolicy() throws Exception {
        MainActivityCic home = openHome().get();
        menu(home, 2);
        CicAboutActivityCic about = Robolectric.buildActivity(CicAboutActivityCic.class, next()).setup().get();
        assertEquals(home.getString(R.string.app_name), ((TextView) about.findViewById(R.id.cic_AppName)).getText().toString());
        // The version text shown is the test build's version name.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.cic_Version)).getText().toString());
        assertNotNull(((ImageView) about.findViewById(R.id.cic_aboutIcon)).getDrawable());

        // The privacy link is the last child of the container that holds the version text.
        ViewGroup box = (ViewGroup) about.findViewById(R.id.cic_Version).getParent();
        box.getChildAt(box.getChildCount() - 1).performClick();
        Intent privacy = next();
        assertEquals(CicWebActivityCic.class.getName(), privacy.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(CicWebActivityCic.class, privacy).setup().get().findViewById(R.id.cic_web_view);
        assertEquals("https://privacy.example/policy", shadowOf(page).getLastLoadedUrl());
    }
}
