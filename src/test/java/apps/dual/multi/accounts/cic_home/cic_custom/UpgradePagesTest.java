/*
 * Tests the upgrade screens. The paywall opens at the page chosen by the INTRODUCTION_INDEX extra,
 * shows prices from the cache or defaults when none are cached, and buys a plan. The introduction
 * pager moves its indicator dot and hands over to the paywall. The billing util is a process
 * singleton, so each test resets it and clears the recorded analytics events beforehand. Each test
 * also grants no products afterwards, so every test starts with nothing bought.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.subscription.PriceConfig;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.bluewhale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpgradePagesTest {

    /** The billing util is a process singleton; each test has a new Application, so a new util. */
    public static void freshBilling() throws Exception {
        // Reflection needs the exact field name; if it is renamed, the lookup throws and every
        // test fails in setUp.
        Field instance = CicGoogleBillingUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Events pile up across calls, so they are cleared here; otherwise logged() could match an
        // event from an earlier test.
        FirebaseAnalytics.loggedEvents().clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches on the event name alone and ignores its parameters.
     */
    public static boolean logged(String name) {
        for (Pair<String, Bundle> event : FirebaseAnalytics.loggedEvents()) {
            if (event.first.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The indicator is a row of ImageViews, one per page; the selected page's dot has a different
     * drawable, so comparing drawables shows which page is current.
     */
    private static Drawable dot(Activity activity, int index) {
        return ((ImageView) ((LinearLayout) activity.findViewById(R.id.cic_indicator)).getChildAt(index)).getDrawable();
    }

    /**
     * Both screens read the start page from this extra; the tests expect index 4 to land on page
     * 2.
     */
    private static Intent at(Class<?> page, int index) {
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("INTRODUCTION_INDEX", index);
    }

    @Before
    public void setUp() throws Exception {
        freshBilling();
    }

    @After
    public void unpaid() {
        BillingClient.grantForTest();
    }

    @Test
    public void paywallOpensAtItsPageShowsCachedPricesAndBuys() {
        // The home connects billing; the product details cache the prices.
        Robolectric.buildActivity(MainActivityCic.class).setup();
        // Idling lets the billing connection and product-detail callbacks run, and these write the
        // prices into CacheStore.
        idle();
        String year = CacheStore.getString(PriceConfig.SUB_ANNUAL, null);
        String month = CacheStore.getString(PriceConfig.SUB_MONTHLY, null);
        assertNotNull(year);
        assertNotNull(month);

        FeatureUpgradeActivityCic page = Robolectric.buildActivity(FeatureUpgradeActivityCic.class,
                at(FeatureUpgradeActivityCic.class, 4)).setup().get();
        assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        assertNotSame(dot(page, 0), dot(page, 2));
        // Each cached price string is put into its resource format, so the label must equal that
        // format filled with the cached value.
        assertEquals(String.format(page.getString(R.string.cic_auto_year), year), text(page, R.id.cic_YearContent));
        assertEquals(String.format(page.getString(R.string.cic_auto_month), month), text(page, R.id.cic_MonthContent));

        // Only the monthly product is granted, so the yearly button fails and logs a yearly
        // failure, while the monthly one succeeds, makes the user VIP and closes the page.
        BillingClient.grantForTest("sub_monthly");
        page.findViewById(R.id.cic_btnUpgrade).performClick();
        idle();
        assertTrue(logged("upgrade_pay_failed_year"));
        assertFalse(page.isFinishing());
        assertFalse(AppSettings.getInstance().isVip());

        page.findViewById(R.id.cic_monthUpgrade).performClick();
        idle();
        assertTrue(logged("upgrade_pay_success_month"));
        assertTrue(AppSettings.getInstance().isVip());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNothingCachedThePaywallShowsTheDefaultPrices() {
        // Without the extra the pager starts at page 0, and with nothing cached the default prices
        // are shown.
        FeatureUpgradeActivityCic page = Robolectric.buildActivity(FeatureUpgradeActivityCic.class).setup().get();
        assertTrue(text(page, R.id.cic_YearContent).startsWith("$59.99"));
        assertTrue(text(page, R.id.cic_MonthContent).startsWith("$5.99"));
        assertEquals(0, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void introductionPagesMoveTheIndicatorAndUpgradeHandsOverToThePaywall() {
        IntroductionActivityCic intro = Robolectric.buildActivity(IntroductionActivityCic.class,
                at(IntroductionActivityCic.class, 4)).setup().get();
        ViewPager pager = intro.findViewById(R.id.cic_viewpager);
        // The introduction has four pages.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        Drawable selected = dot(intro, 2);
        assertNotSame(dot(intro, 0), selected);

        // Moving to page 3 hands the very same selected drawable to dot 3 and gives dot 2 another
        // one.
        pager.setCurrentItem(3);
        assertSame(selected, dot(intro, 3));
        assertNotSame(selected, dot(intro, 2));

        intro.findViewById(R.id.cic_btnUpgrade).performClick();
        // The paywall is started through the application, so the started intent is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureUpgradeActivityCic.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
