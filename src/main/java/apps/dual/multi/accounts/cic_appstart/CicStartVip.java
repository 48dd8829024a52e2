/*
 * VIP paywall offering sku index 0 at the cached annual price, with "$59.99" as the fallback. Skip
 * and back both log an event, then open CicStartTrial and finish. Continue starts the purchase
 * through the shared CicGoogleBillingUtil instance. The billing listener is registered in onCreate
 * and removed in onDestroy. Acknowledgement sets the subscribed flag, logs and finishes; failure
 * only logs the code.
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

import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.subscription.PriceConfig;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_custom.GoogleBillingEventListener;
import apps.dual.multi.accounts.util.FirebaseTracker;

import io.bluewhale.R;

public class CicStartVip extends CicVActivity implements GoogleBillingEventListener.BillingCallback {

    private CicGoogleBillingUtil billingUtil;
    private GoogleBillingEventListener billingListener;

    private FirebaseTracker eventLogger;

    private void setupBilling() {
        billingListener = new GoogleBillingEventListener(CicGoogleBillingUtil.getInstance(), this);
        // Registers this activity's callbacks with the shared billing instance; the returned
        // instance is kept for buying and unregistering.
        billingUtil = CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this, billingListener);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing this activity first, and the trial screen is still
        // launched from it afterwards.
        super.onBackPressed();
        eventLogger = FirebaseTracker.getInstance(this);
        eventLogger.logParamEvent(FirebaseTracker.vipPayBack,FirebaseTracker.vipPayBack);
        startActivity(new Intent(this, CicStartTrial.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_start_vip);

        ImageButton btnSkip = findViewById(R.id.btn_skip);
        Button btnNext = findViewById(R.id.btn_next);

        //点击取消 跳过 皆是该事件
        btnSkip.setOnClickListener(v -> {
            eventLogger = FirebaseTracker.getInstance(this);
            eventLogger.logParamEvent(FirebaseTracker.vipPaySkip, FirebaseTracker.vipPaySkip);

            // Skip leads to the trial offer instead of leaving the start flow.
            startActivity(new Intent(this, CicStartTrial.class));
            finish();
        });

        // Runs after the skip handler is attached; the continue handler reads billingUtil only
        // when clicked, and by then it has been set.
        setupBilling();
        //点击继续按钮 -> order
        btnNext.setOnClickListener(v -> {
            // Buys sku index 0, as the pay and reward screens do, then logs the click.
            billingUtil.purchaseSubs(CicStartVip.this, billingUtil.getSubsSku(0));
            eventLogger = FirebaseTracker.getInstance(this);
            eventLogger.logParamEvent(FirebaseTracker.vipPayBtn, FirebaseTracker.vipPayBtn);
        });

        String yearFee = CacheStore.getString(PriceConfig.SUB_ANNUAL, "$59.99");
        //年度订阅
        TextView tvYearSub = findViewById(R.id.tvYearSub);
        // One cached annual price fills both the title and the auto-renew text.
        tvYearSub.setText(String.format(getContext().getString(R.string.cic_annual_sub),
                yearFee));

        //点击继续自动订阅的文案
        TextView tvYearContent = findViewById(R.id.tvYearContent);
        tvYearContent.setText(String.format(getContext().getString(R.string.cic_auto_year),
                yearFee));
    }

    @Override
    protected void onDestroy() {
        // Removes the listener from the shared instance so callbacks stop reaching this destroyed
        // activity.
        billingUtil.removeFicOnGoogleBillingListener(billingListener);
        super.onDestroy();
    }

    @Override
    public void onSetupReady() {
        // Once billing is ready, existing purchases are queried with this activity.
        CicGoogleBillingUtil.getInstance().queryPurchases(this);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, CicStartVip.class);
        // NEW_TASK lets a non-activity context, such as the application, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAcknowledged() {
        //点击支付成功后
        AppSettings.getInstance().setSubscribed(true);
        // The subscribed flag is saved, the success event is logged, and the screen closes without
        // opening the trial screen.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.vipPaySuccess,
                FirebaseTracker.vipPaySuccess);
        finish();
    }

    @Override
    public void onFailed(int errCode) {
        // Logs the failure code as text, such as "errCode:7", and leaves the screen open.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.vipPayFailed,
                "errCode:" + errCode);
    }
}
