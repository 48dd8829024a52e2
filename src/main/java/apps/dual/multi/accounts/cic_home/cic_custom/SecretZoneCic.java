/*
 * Promotional screen for the secret zone: a single-page ViewPager and a button that starts an
 * in-app purchase and opens the upgrade screen at the same moment. Billing is set up lazily: the
 * listener is created and registered only when the button is pressed, and unregistered in
 * onDestroy if it exists. A successful purchase sets the secret-zone flag, shows a toast and
 * closes the screen. On returning to this activity a VIP user is sent on to the pattern screen
 * instead.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.content.Intent;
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
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.SecretZoneFragmentCic;
import apps.dual.multi.accounts.util.FirebaseTracker;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

public class SecretZoneCic extends CicVActivity implements VirtualGpsBillingListener.GpsBillingCallback {

    /**
     * Holds the single SecretZoneFragmentCic page served by the adapter.
     */
    private List<CicBaseFragment> fragments;
    private FirebaseTracker analytics;
    private CicGoogleBillingUtil billingUtil;
    private VirtualGpsBillingListener billingListener;

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new SecretZoneFragmentCic());
    }

    private void initViews() {
        ViewPager viewPager = findViewById(R.id.cic_viewpager);

        findViewById(R.id.cic_btnUpgrade).setOnClickListener((v) -> {
            // The purchase is only started here; FeatureUpgradeActivityCic opens right away without
            // waiting for the result.
            startPurchase();
            String secretPayBtn = FirebaseTracker.secretPayBtn;
            analytics.logParamEvent(secretPayBtn, secretPayBtn);
            ActivityUtils.startActivity(FeatureUpgradeActivityCic.class);
        });

        LinearLayout layout = findViewById(R.id.cic_indicator);

        SecretZonePagerAdapter adapter = new SecretZonePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void startPurchase() {
        // Runs through the deferred manager; each call registers a new listener via initBilling
        // and then buys the in-app SKU at index 1.
        UiUtils.getDeferredManager().when(new Runnable() {
            @Override
            public void run() {
                initBilling();
                String sku = billingUtil.getInAppSku(1);
                billingUtil.purchaseInApp(SecretZoneCic.this, sku);
            }
        });
    }

    private void initBilling() {
        // The listener is kept in a field so onDestroy can unregister it, and it stays null until
        // a purchase has been started.
        billingListener = new VirtualGpsBillingListener(CicGoogleBillingUtil.getInstance(), this);
        billingUtil = CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this, billingListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_content_secret_zone);
        analytics = FirebaseTracker.getInstance(this);

        initFragments();
        initViews();

        // Logs under the activity name, with the introduction constant as the parameter.
        analytics.logParamEvent("SecretZoneCic", FirebaseTracker.introduction);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unregisters when a purchase was started; otherwise no listener was ever added.
        if (billingListener != null) {
            CicGoogleBillingUtil.getInstance().removeFicOnGoogleBillingListener(billingListener);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user comes back to this activity, for instance from the upgrade
        // screen; if they are now VIP, it moves on to the pattern screen and closes this one.
        if (AppSettings.getInstance().isVip()) {
            startActivity(new Intent(this, SecretZonePatternActivityCic.class));
            finish();
        }
    }

    @Override
    public void onPurchaseSuccess() {
        // Confirms the purchase with a toast, records it in AppSettings, closes the screen and
        // then logs the success event.
        ToastUtils.showLong(getText(R.string.cic_successful_pay));
        AppSettings.getInstance().setSecretZonePurchased(true);
        finish();
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.secretPaySuccess, FirebaseTracker.secretPaySuccess);
    }

    @Override
    public void onPurchaseFailed(int errCode) {
        // Failures leave the screen open and log the billing error code.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.secretPayFailed, "errCode:" + errCode);
    }

    /**
     * Setup and consume notifications need no action on this screen.
     */
    @Override
    public void onSetupSuccess() {

    }

    @Override
    public void onConsumed() {

    }

    /**
     * Serves the prebuilt single fragment, and the page count follows the list size.
     */
    class SecretZonePagerAdapter extends FragmentStatePagerAdapter {

        SecretZonePagerAdapter(FragmentManager fm) {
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
