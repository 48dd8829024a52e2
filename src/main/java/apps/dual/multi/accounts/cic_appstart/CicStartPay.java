/*
 * Start-up paywall for the subscription at sku index 0, shown with the cached annual price.
 * onCreate registers a billing listener with the shared CicGoogleBillingUtil instance. Close logs
 * an event and moves on to CicStartTrial, and continue starts the purchase. Results come back
 * through the BillingCallback methods: acknowledgement marks the user subscribed and closes the
 * screen, while failure only logs the code. onDestroy removes the listener, which relies on
 * setupBilling having run in onCreate.
 */
package apps.dual.multi.accounts.cic_appstart;

import app.prefs.CacheStore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import apps.dual.multi.accounts.cic_home.cic_custom.FeatureUpgradeActivityCic;
import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.subscription.PriceConfig;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_custom.GoogleBillingEventListener;
import apps.dual.multi.accounts.util.FirebaseTracker;

import io.bluewhale.R;

public class CicStartPay extends CicVActivity implements GoogleBillingEventListener.BillingCallback {

    /**
     * The instance returned when the listener is registered; it is used for the purchase and to
     * unregister.
     */
    private CicGoogleBillingUtil billingUtil;
    private GoogleBillingEventListener billingListener;

    private FirebaseTracker eventLogger;

    private void setupBilling() {
        // The listener wraps the shared billing instance and reports back to this activity's
        // callback methods.
        billingListener = new GoogleBillingEventListener(CicGoogleBillingUtil.getInstance(), this);
        billingUtil = CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this, billingListener);
    }
    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; like close, it replaces this screen with
        // the trial offer.
        startActivity(new Intent(this, CicStartTrial.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_start_pay);

        ImageButton btnClose = findViewById(R.id.btn_close);
        Button btnContinue = findViewById(R.id.btn_free);

        setupBilling();
        //点击跳过
        btnClose.setOnClickListener(v -> {
            eventLogger = FirebaseTracker.getInstance(this);
            eventLogger.logParamEvent(FirebaseTracker.startPayClose, FirebaseTracker.startPayClose);

            startActivity(new Intent(this, CicStartTrial.class));
            finish();
        });

        //点击获取免费
        btnContinue.setOnClickListener(v -> {
            // The purchase starts before the click is logged. Index 0 is the same sku the VIP and
            // reward screens buy, while the trial screen buys index 1.
            billingUtil.purchaseSubs(CicStartPay.this, billingUtil.getSubsSku(0));
            eventLogger = FirebaseTracker.getInstance(this);
            eventLogger.logParamEvent(FirebaseTracker.startPayFreeBtn, FirebaseTracker.startPayFreeBtn);
        });

        // The fallback price is shown when nothing is cached under SUB_ANNUAL.
        String yearFee = CacheStore.getString(PriceConfig.SUB_ANNUAL, "$59.99");
        TextView tvYearContent = findViewById(R.id.tvYearContent);
        // The format string gets the cached price, or "$59.99" when none is stored.
        tvYearContent.setText(String.format(getContext().getString(R.string.cic_auto_year),
                yearFee));
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared billing instance from calling back into this destroyed
        // activity.
        billingUtil.removeFicOnGoogleBillingListener(billingListener);
        super.onDestroy();
    }

    @Override
    public void onSetupReady() {
        // Once billing reports ready, existing purchases are queried through the shared instance
        // with this activity.
        CicGoogleBillingUtil.getInstance().queryPurchases(this);
    }

    public static void launch(Context context) {
        // Opens FeatureUpgradeActivityCic rather than this class; NEW_TASK lets a non-activity
        // context start it.
        Intent intent = new Intent(context, FeatureUpgradeActivityCic.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAcknowledged() {
        //点击支付成功后
        AppSettings.getInstance().setSubscribed(true);
        // The subscribed flag is saved before the event is logged. The screen then closes without
        // going on to the trial screen.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.startPaySuccess,
                FirebaseTracker.startPaySuccess);
        finish();
    }

    @Override
    public void onFailed(int errCode) {
        // The event value carries the numeric code as text, for example "errCode:7". The screen
        // stays open afterwards.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.startPayFailed,
                "errCode:" + errCode);
    }
}
