/*
 * Upgrade screen that pages through four feature fragments in a ViewPager with a dot indicator and
 * offers yearly and monthly subscriptions. onCreate registers this activity with the shared
 * billing singleton, builds the page list, reads the starting page from the intent and only then
 * wires the views, because the adapter and indicator both read that list and index. The two
 * buttons start a subscription purchase and record which plan was chosen in selectedPlan. The
 * billing callbacks then update the subscribed flag in AppSettings, log the outcome with that plan
 * name, and close the screen on success. Displayed prices come from cached values with fixed
 * fallbacks.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import app.prefs.CacheStore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.dual.multi.accounts.subscription.PriceConfig;
import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.cic_ads.CicBaseFragment;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.AdsFreeFragmentCic;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.MoreProfessionalFragmentCic;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.MultiFragmentCic;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.SecurityLockFragmentCic;
import apps.dual.multi.accounts.util.FirebaseTracker;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureUpgradeActivityCic extends CicVActivity implements GoogleBillingEventListener.BillingCallback {

    /**
     * Intent extra naming the page to open first; the value 4 is mapped to page 2 in initViews.
     */
    public static String EXTRA_INTRODUCTION_INDEX = "INTRODUCTION_INDEX";
    private CicGoogleBillingUtil billingUtil;
    private String pendingSku;
    /**
     * Set to "year" or "month" by the button tapped and appended to the success or failure event
     * name; until a button is tapped it is null, and string concatenation then writes "null".
     */
    private String selectedPlan;
    private String pendingPrice;
    /**
     * Page list shared by the pager adapter and the indicator's dot count; it must exist before
     * initViews runs.
     */
    private List<CicBaseFragment> fragments;
    private boolean isFirstLaunch = true;
    private int introIndex = 0;
    private FirebaseTracker analytics;
    private RadioButton yearRadio;
    private RadioButton monthRadio;
    private TextView yearView;
    private TextView monthView;
    private TextView titleView;
    private TextView subtitleView;

    @SuppressLint("SetTextI18n")
    private void initFragments() {
        // Page order fixes the indices introIndex refers to: 0 multi-space, 1 ad removal, 2 hidden
        // content, 3 more professional features.
        fragments = new ArrayList<>();

        //开启多应用空间
        fragments.add(new MultiFragmentCic());
        //去广告
        fragments.add(new AdsFreeFragmentCic());
        //隐藏内容
        fragments.add(new SecurityLockFragmentCic());
        //更多专业功能
        fragments.add(new MoreProfessionalFragmentCic());
    }

    /**
     * Registers this activity with the billing singleton through a GoogleBillingEventListener that
     * reports back via the BillingCallback methods below; the returned utility is used for
     * purchases and for removing listeners in onDestroy.
     */
    private void initBilling() {
        billingUtil = CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this,
                new GoogleBillingEventListener(CicGoogleBillingUtil.getInstance(), this));
    }

    private void initViews() {
        ViewPager viewPager = findViewById(R.id.viewpager);

        // The year button buys the subscription SKU at index 0, and the month button the one at
        // index 1.
        findViewById(R.id.cic_btnUpgrade).setOnClickListener(v -> {
            selectedPlan = "year";
            billingUtil.purchaseSubs(this, billingUtil.getSubsSku(0));
            String event = FirebaseTracker.upgradePayYBtn;
            analytics.logParamEvent(event, event);
        });
        findViewById(R.id.cic_monthUpgrade).setOnClickListener(v -> {
            selectedPlan = "month";
            billingUtil.purchaseSubs(this, billingUtil.getSubsSku(1));
            String event = FirebaseTracker.upgradePayMonthlyBtn;
            analytics.logParamEvent(event, event);
        });

        LinearLayout layout = findViewById(R.id.cic_indicator);

        UpgradePagerAdapter adapter = new UpgradePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // There are only four pages (0–3), so an index of 4 opens page 2; any other value goes
        // straight to setCurrentItem, which ViewPager clamps into the adapter's range.
        if (introIndex == 4) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(introIndex);
        }
        // The listener is added after setCurrentItem, so the initial selection never reaches it;
        // the indicator takes its starting dot from the page opened.
        viewPager.addOnPageChangeListener(new PageIndicatorCic(this, layout, fragments.size(), viewPager.getCurrentItem()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_upgrade_page);
        analytics = FirebaseTracker.getInstance(this);

        // Billing is registered first so purchase callbacks can arrive. initFragments must precede
        // initViews, and introIndex must be read before initViews uses it.
        initBilling();
        initFragments();
        introIndex = getIntent().getIntExtra(EXTRA_INTRODUCTION_INDEX, 0);
        initViews();

        String event = FirebaseTracker.payPage;
        analytics.logParamEvent(event, event);

        //关闭
        findViewById(R.id.cic_close).setOnClickListener((v) -> finish());

        // Prices are read from CacheStore under the PriceConfig keys, falling back to fixed
        // strings when nothing is cached, and are inserted into localized format strings.
        String showYearPrice = CacheStore.getString(PriceConfig.SUB_ANNUAL, "$59.99");
        String yearFmt = getContext().getString(R.string.cic_auto_year);
        ((TextView) findViewById(R.id.cic_YearContent)).setText(String.format(yearFmt, showYearPrice));

        String showMonthPrice = CacheStore.getString(PriceConfig.SUB_MONTHLY, "$5.99");
        String monthFmt = getContext().getString(R.string.cic_auto_month);
        ((TextView) findViewById(R.id.cic_MonthContent)).setText(String.format(monthFmt, showMonthPrice));
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the activity is torn down so later billing events no longer
        // call into it.
        billingUtil.removeListeners(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button closes the screen, and the superclass still gets the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSetupReady() {
        // no subscription purchases found: clear the subscribed flag
        if (CicGoogleBillingUtil.getInstance().getPurchasesSizeSubs(this) == 0) {
            AppSettings.getInstance().setSubscribed(false);
        }
    }

    @Override
    public void onAcknowledged() {
        // On acknowledgement the user is marked subscribed, the success event is logged with the
        // chosen plan, and the screen closes.
        AppSettings.getInstance().setSubscribed(true);
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.upgradePaySuccessPrefix + selectedPlan, FirebaseTracker.upgradePaySuccessPrefix);
        finish();
    }

    @Override
    public void onFailed(int errCode) {
        // Failures keep the screen open; the plan goes into the event name and the billing error
        // code into the parameter.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.upgradePayFailedPrefix + selectedPlan, "errCode:" + errCode);
    }

    /**
     * Serves the prebuilt fragment instances from the list instead of creating new ones, and the
     * page count follows the list size.
     */
    class UpgradePagerAdapter extends FragmentStatePagerAdapter {

        UpgradePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
