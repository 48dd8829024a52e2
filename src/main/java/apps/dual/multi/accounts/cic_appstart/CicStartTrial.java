/*
 * Trial paywall, the screen the pay and VIP screens open on skip or back. It buys sku index 1 and
 * shows the cached monthly price, with "$5.99" as the fallback, in both its title and its
 * auto-renew text. Skip and back log an event and finish without opening another screen. As on the
 * other start screens, the billing listener is registered in onCreate and removed in onDestroy.
 * Acknowledgement sets the subscribed flag, logs and finishes; failure only logs.
 */
package apps.dual.multi.accounts.cic_appstart;

import app.prefs.CacheStore;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.subscription.PriceConfig;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_custom.GoogleBillingEventListener;
import apps.dual.multi.accounts.util.FirebaseTracker;

import io.bluewhale.R;

public class CicStartTrial extends CicVActivity implements GoogleBillingEventListener.BillingCallback {

    private CicGoogleBillingUtil billingUtil;
    private GoogleBillingEventListener billingListener;

    private FirebaseTracker eventLogger;

    private void setupBilling() {
        // Registers the callbacks with the shared billing instance and keeps the returned instance
        // for the purchase and for unregistering.
        billingListener = new GoogleBillingEventListener(CicGoogleBillingUtil.getInstance(), this);
        billingUtil = CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this, billingListener);
    }

    @Override
    public void onBackPressed() {
        eventLogger = FirebaseTracker.getInstance(this);
        // Back skips super.onBackPressed and finishes directly after logging.
        eventLogger.logParamEvent(FirebaseTracker.trialPayBack, FirebaseTracker.trialPayBack);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_start_trial);

        ImageButton btnSkip = findViewById(R.id.btn_skip);
        Button btnNext = findViewById(R.id.btn_next);

        setupBilling();

        //点击取消 跳过 皆是该事件
        btnSkip.setOnClickListener(v -> {
            eventLogger = FirebaseTracker.getInstance(this);
            eventLogger.logParamEvent(FirebaseTracker.trialPaySkip, FirebaseTracker.trialPaySkip);
            // Finishing here returns to whatever started this screen; the pay and VIP screens have
            // already finished themselves.
            finish();
        });

        //点击继续按钮 -> order
        btnNext.setOnClickListener(v -> {
            // Buys sku index 1, the only start screen that does not buy index 0, then logs the
            // click.
            billingUtil.purchaseSubs(CicStartTrial.this, billingUtil.getSubsSku(1));
            eventLogger = FirebaseTracker.getInstance(this);
            eventLogger.logParamEvent(FirebaseTracker.trialPayBtn, FirebaseTracker.trialPayBtn);
        });

        // One cached price feeds both texts below, so they always show the same amount.
        String monthFee = CacheStore.getString(PriceConfig.SUB_MONTHLY, "$5.99");
        //月度特价
        TextView tvMonthTitle = findViewById(R.id.tvMonthSub);
        // The monthly price fills the placeholder in the special-price title.
        tvMonthTitle.setText(String.format(getContext().getString(R.string.cic_special_price),
                monthFee));

        //点击继续自动订阅的文案
        TextView tvMonthContent = findViewById(R.id.tvMonthContent);
        // The same price fills the auto-renew text.
        tvMonthContent.setText(String.format(getContext().getString(R.string.cic_auto_month),
                monthFee));
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared billing instance; this expects setupBilling to have set
        // billingUtil in onCreate.
        billingUtil.removeFicOnGoogleBillingListener(billingListener);
        super.onDestroy();
    }

    @Override
    public void onAcknowledged() {
        //点击支付成功后
        AppSettings.getInstance().setSubscribed(true);
        // The subscribed flag is saved before the event is logged and the screen closes.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.trialPaySuccess,
                FirebaseTracker.trialPaySuccess);
        finish();
    }

    @Override
    public void onSetupReady() {
        // Once billing is ready, existing purchases are queried with this activity.
        CicGoogleBillingUtil.getInstance().queryPurchases(this);
    }

    @Override
    public void onFailed(int errCode) {
        // Logs the failure code as text, such as "errCode:7", and leaves the screen open.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.trialPayFailed,
                "errCode:" + errCode);
    }
}
