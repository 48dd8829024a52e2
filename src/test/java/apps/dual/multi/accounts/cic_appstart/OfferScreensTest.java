/*
 * Drives the start-up offer screens against the test billing client and FirebaseAnalytics event
 * log. Before each test the home screen is opened so the plan prices are cached. Each offer's
 * price texts are then checked against those cached prices, and buys taps its purchase button
 * unpaid and then with the plan granted. The last test follows skip, back and close to the trial
 * screen and checks which screens the static launch helpers start.
 */
package apps.dual.multi.accounts.cic_appstart;

import static apps.dual.multi.accounts.cic_home.cic_custom.UpgradePagesTest.freshBilling;
import static apps.dual.multi.accounts.cic_home.cic_custom.UpgradePagesTest.idle;
import static apps.dual.multi.accounts.cic_home.cic_custom.UpgradePagesTest.logged;
import static apps.dual.multi.accounts.cic_home.cic_custom.UpgradePagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.cic_home.cic_custom.FeatureUpgradeActivityCic;
import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;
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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OfferScreensTest {

    /**
     * The annual price cached after home start-up is the value each offer's yearly text is
     * formatted with.
     */
    private String year;

    @Before
    public void homeConnectsBilling() throws Exception {
        freshBilling();
        // The home screen is set up and its queued work idled before the annual price is read, so
        // year holds whatever that start-up stored in CacheStore.
        Robolectric.buildActivity(MainActivityCic.class).setup();
        idle();
        year = CacheStore.getString(PriceConfig.SUB_ANNUAL, null);
    }

    @After
    public void unpaid() {
        // Each test ends with the same no-plan grant call that buys makes after its paid tap.
        BillingClient.grantForTest();
    }

    /**
     * The screen is created, started and resumed before it is returned, so its views and click
     * handlers are in place.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String next(Activity from) {
        // The shadow returns the newest activity start it has recorded, and only its class name is
        // compared.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Unpaid, the tap logs the failure and the screen stays; with the plan granted it is bought. */
    private static void buys(Activity screen, int button, String plan, String failed, String succeeded) {
        // The subscription flag is reset so the isVip checks start from false, even for a screen
        // bought earlier in the same test.
        AppSettings.getInstance().setSubscribed(false);
        screen.findViewById(button).performClick();
        idle();
        // Each assertion's message is the event name, so a failure names the missing event.
        assertTrue(failed, logged(failed));
        assertFalse(screen.isFinishing());
        assertFalse(AppSettings.getInstance().isVip());

        BillingClient.grantForTest(plan);
        screen.findViewById(button).performClick();
        idle();
        // The grant is withdrawn right after the paid tap so the next screen in the test starts
        // unpaid.
        BillingClient.grantForTest();
        assertTrue(succeeded, logged(succeeded));
        assertTrue(AppSettings.getInstance().isVip());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vipOfferShowsItsPriceBuysTheYearlyPlanAndLogsTheTimeSinceInstall() {
        // Setting the install time 2 × 3,600,000 ms back makes 7,200,000 ms, or 120 minutes, which
        // is the 120 the logged duration must start with.
        CacheStore.put("installTime", System.currentTimeMillis() - 2 * 3600000L);
        CicStartVip vip = open(CicStartVip.class);
        assertEquals(String.format(vip.getString(R.string.cic_annual_sub), year), text(vip, R.id.tvYearSub));
        assertEquals(String.format(vip.getString(R.string.cic_auto_year), year), text(vip, R.id.tvYearContent));

        // The monthly plan is granted first, and buys still expects the first tap to fail, so a
        // grant for another plan does not buy the yearly offer.
        BillingClient.grantForTest("sub_monthly");
        buys(vip, R.id.btn_next, "sub_annual", "vip_pay_failed", "vip_pay_success");
        // The loop keeps the last purchaseTime event logged.
        String duration = null;
        for (Pair<String, Bundle> event : FirebaseAnalytics.loggedEvents()) {
            if (event.first.equals("purchaseTime")) {
                duration = event.second.getString("purchaseTime");
            }
        }
        // The pattern takes 120 minutes, then a colon, then a two-digit part from 00 to 09,
        // allowing for the seconds the test itself takes.
        assertTrue(duration, duration.matches("120:0\\d_Google_CloneSpace"));
    }

    @Test
    public void trialPayAndRewardEachBuyTheirPlanAndShowTheCachedPrice() {
        // The trial screen formats its texts with the cached monthly price rather than the annual
        // one.
        String month = CacheStore.getString(PriceConfig.SUB_MONTHLY, null);
        CicStartTrial trial = open(CicStartTrial.class);
        assertEquals(String.format(trial.getString(R.string.cic_special_price), month), text(trial, R.id.tvMonthSub));
        assertEquals(String.format(trial.getString(R.string.cic_auto_month), month), text(trial, R.id.tvMonthContent));
        // The trial screen buys the monthly plan through btn_next.
        buys(trial, R.id.btn_next, "sub_monthly", "trial_pay_failed", "trial_pay_success");

        CicStartPay pay = open(CicStartPay.class);
        assertEquals(String.format(pay.getString(R.string.cic_auto_year), year), text(pay, R.id.tvYearContent));
        // The pay screen buys the annual plan through btn_free.
        buys(pay, R.id.btn_free, "sub_annual", "start_pay_failed", "start_pay_success");

        CicStartReward reward = open(CicStartReward.class);
        assertEquals(String.format(reward.getString(R.string.cic_auto_year), year), text(reward, R.id.tvYearContent));
        // The reward screen buys the annual plan through btn_confirm.
        buys(reward, R.id.btn_confirm, "sub_annual", "reward_pay_failed", "reward_pay_success");
    }

    @Test
    public void leavingTheOffersLeadsToTheTrialAndTheLaunchersOpenTheirScreens() {
        CicStartVip vip = open(CicStartVip.class);
        vip.findViewById(R.id.btn_skip).performClick();
        // Skipping the VIP offer leads to the trial screen and finishes the VIP screen.
        assertEquals(CicStartTrial.class.getName(), next(vip));
        assertTrue(vip.isFinishing());
        // A new instance is opened because the first one has finished; the back key must also lead
        // to the trial screen.
        vip = open(CicStartVip.class);
        vip.onBackPressed();
        assertEquals(CicStartTrial.class.getName(), next(vip));

        CicStartPay pay = open(CicStartPay.class);
        pay.findViewById(R.id.btn_close).performClick();
        assertEquals(CicStartTrial.class.getName(), next(pay));
        assertTrue(pay.isFinishing());

        // Called with the application context, launch starts FeatureUpgradeActivityCic rather than
        // CicStartPay, and the start is recorded on the application's shadow.
        CicStartPay.launch(RuntimeEnvironment.getApplication());
        Intent paywall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureUpgradeActivityCic.class.getName(), paywall.getComponent().getClassName());

        // The reward screen is started for a result from the pay screen with request code 200.
        CicStartReward.launch(pay);
        ShadowActivity.IntentForResult forResult = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(CicStartReward.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(200, forResult.requestCode);
    }
}
