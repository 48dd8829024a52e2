/*
 * Checks store lookup for a package. With no app that handles the market link there is no intent
 * and nothing opens. Once one is registered, the intent targets that app and opening it starts it.
 */
package apps.dual.multi.accounts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStoreUtilsTest {

    /**
     * Registers a fake store activity (package plus ".Store") that resolves the market details
     * link.
     */
    private static void installMarket(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Store";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // This intent must match the one AppStoreUtils builds for "some.app", or the resolver is
        // never found.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=some.app"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, info);
    }

    @Test
    public void withoutAMarketAppThereIsNoStore() {
        // With no resolver the lookup gives null and opening reports false.
        assertNull(AppStoreUtils.getStoreIntentFor("some.app"));
        assertFalse(AppStoreUtils.openAppStore("some.app"));
    }

    @Test
    public void aMarketAppOpensTheAppsPage() {
        installMarket("store.one");
        Intent intent = AppStoreUtils.getStoreIntentFor("some.app");
        // The intent is pinned to the package that resolved it.
        assertEquals("store.one", intent.getPackage());
        assertEquals("market://details?id=some.app", intent.getDataString());

        assertTrue(AppStoreUtils.openAppStore("some.app"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("store.one", shadowOf(app).getNextStartedActivity().getPackage());
    }
}
