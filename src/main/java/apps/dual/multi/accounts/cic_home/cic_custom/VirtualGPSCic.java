/*
 * Shows the virtual location page in a ViewPager and sells the feature through an upgrade button.
 * Billing is set up only when the button is tapped: startPurchase registers a
 * VirtualGpsBillingListener with the shared CicGoogleBillingUtil and requests the first in-app
 * SKU. The listener then reports back through the GpsBillingCallback methods here. A successful
 * purchase turns on the virtual GPS setting in AppSettings and closes the screen, and onDestroy
 * unregisters the listener if one was created.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.cic_ads.CicBaseFragment;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.ModifyLocationFragmentCic;
import apps.dual.multi.accounts.util.FirebaseTracker;

import com.blankj.utilcode.util.ToastUtils;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CicVActivity 显示虚拟定位,GPS的fragment
 */
public class VirtualGPSCic extends CicVActivity implements VirtualGpsBillingListener.GpsBillingCallback {


    /**
     * Shared with GpsPagerAdapter, which takes its page count and pages from this list, so the
     * list must be filled before the adapter is set.
     */
    private List<CicBaseFragment> fragments;
    private CicGoogleBillingUtil billingUtil;

    private VirtualGpsBillingListener billingListener;

    private FirebaseTracker analytics;

    /**
     * 初始化
     */
    private void initFragments() {
        this.fragments = new ArrayList<>();
        this.fragments.add(new ModifyLocationFragmentCic());
    }

    private void initViews() {

        ViewPager viewPager = findViewById(R.id.cic_viewpager);


        findViewById(R.id.cic_btnUpgrade).setOnClickListener(v -> {
            startPurchase();
            analytics.logParamEvent("RewardedAdGPS", FirebaseTracker.virtualPayBtn);
        });
        LinearLayout indicator = findViewById(R.id.cic_indicator);

        GpsPagerAdapter adapter = new GpsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

    }

    private void startPurchase() {
        // Billing setup and the purchase request run inside the deferred manager's when block;
        // billingUtil is assigned in initBilling just before purchaseInApp reads it.
        UiUtils.getDeferredManager().when(() -> {
            initBilling();
            billingUtil.purchaseInApp(this, billingUtil.getInAppSku(0));

        });
    }

    /**
     * 初始化支付相关
     */
    private void initBilling() {
        // Billing Clients
        this.billingListener = new VirtualGpsBillingListener(CicGoogleBillingUtil.getInstance(), this);
        // Keeps the instance returned by addFicOnGoogleBillingListener for the purchase call,
        // while the listener field is what onDestroy later removes.
        billingUtil = CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this, this.billingListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cic_content_virtual_gps);
        this.analytics = FirebaseTracker.getInstance(this);
        // initFragments must run before initViews, because the adapter set there reads the
        // fragments list; analytics is assigned first so that the click handler and the event
        // logged below can use it.
        initFragments();
        initViews();
        this.analytics.logParamEvent(FirebaseTracker.virtualGpsTag, FirebaseTracker.introduction);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.billingListener != null) {
            CicGoogleBillingUtil.getInstance().removeFicOnGoogleBillingListener(this.billingListener);
        }
    }

    @Override
    public void onPurchaseSuccess() {
        // Reached through VirtualGpsBillingListener after any successful purchase, including a
        // restored one.
        ToastUtils.showLong(getText(R.string.cic_successful_pay));
        AppSettings.getInstance().setVirtualGps(true);
        FirebaseTracker.getInstance(this)
                .logParamEvent(FirebaseTracker.virtualPaySuccess, FirebaseTracker.cicPaySuccess);
        finish();
    }

    @Override
    public void onPurchaseFailed(int responseCode) {
        // A failure only logs an event carrying the response code in the form errCode:N, for
        // example errCode:1; the screen stays open so the button can be tapped again.
        FirebaseTracker.getInstance(this)
                .logParamEvent(FirebaseTracker.virtualPayFailed, "errCode:" + responseCode);
    }

    @Override
    public void onSetupSuccess() {

    }

    @Override
    public void onConsumed() {

    }

    /**
     * 适配器
     */
    class GpsPagerAdapter extends FragmentStatePagerAdapter {

        GpsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page, since initFragments adds only a ModifyLocationFragmentCic.
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
