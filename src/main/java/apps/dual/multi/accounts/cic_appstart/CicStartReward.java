/*
 * Paywall started for a result, offering sku index 0 at the cached annual price. It colours the
 * status bar, inflates its layout and registers a billing listener with the shared
 * CicGoogleBillingUtil instance in onCreate, and removes the listener in onDestroy. Unlike the pay
 * and VIP screens, both skip and back only log and finish, returning to the caller instead of
 * opening the trial screen. Acknowledgement sets the subscribed flag, logs and finishes; failure
 * only logs.
 */
package apps.dual.multi.accounts.cic_appstart;

import app.prefs.CacheStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import apps.dual.multi.accounts.R;
import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.subscription.PriceConfig;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_custom.GoogleBillingEventListener;
import apps.dual.multi.accounts.util.FirebaseTracker;

import com.blankj.utilcode.util.BarUtils;

public class CicStartReward extends CicVActivity implements GoogleBillingEventListener.BillingCallback {

    private CicGoogleBillingUtil billingUtil;
    private GoogleBillingEventListener billingListener;

    private FirebaseTracker eventLogger;

    private void setupBilling() {
        billingListener = new GoogleBillingEventListener(CicGoogleBillingUtil.getInstance(), this);
        // Registers this activity's callbacks with the shared billing instance and keeps the
        // returned instance for purchases and unregistering.
        billingUtil = CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this, billingListener);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and starts finishing the activity, so the back event is
        // logged while the activity is already closing.
        super.onBackPressed();
        eventLogger = FirebaseTracker.getInstance(this);
        eventLogger.logParamEvent(FirebaseTracker.rewardPayBack, FirebaseTracker.rewardPayBack);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before the content view is inflated.
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.cic_track));
        setContentView(R.layout.cic_activity_start_reward);

        TextView btnNext = findViewById(R.id.btn_confirm);
        ImageButton btnClose = findViewById(R.id.cic_close);
        //点击跳过
        btnClose.setOnClickListener(v -> {
            eventLogger = FirebaseTracker.getInstance(this);
            // After the skip event is logged, the screen finishes with no result set.
            eventLogger.logParamEvent(FirebaseTracker.rewardPaySkip,
                    FirebaseTracker.rewardPaySkip);

            finish();
        });

        eventLogger = FirebaseTracker.getInstance(this);

        setupBilling();

        //点击获取免费
        btnNext.setOnClickListener(v -> {
            // Starts the purchase of sku index 0 with this activity, then logs the click.
            billingUtil.purchaseSubs(CicStartReward.this, billingUtil.getSubsSku(0));
            eventLogger = FirebaseTracker.getInstance(this);
            eventLogger.logParamEvent(FirebaseTracker.rewardPayBtn, FirebaseTracker.rewardPayBtn);
        });

        // Falls back to "$59.99" when no annual price has been cached.
        String yearFee = CacheStore.getString(PriceConfig.SUB_ANNUAL, "$59.99");
        TextView tvYearContent = findViewById(R.id.tvYearContent);
        tvYearContent.setText(String.format(getContext().getString(R.string.cic_auto_year),
                yearFee));
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in setupBilling so the shared instance no longer calls into
        // this activity.
        billingUtil.removeFicOnGoogleBillingListener(billingListener);
        super.onDestroy();
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CicStartReward.class);
        // The caller's onActivityResult receives request code 200. This class never calls
        // setResult, so the result code is RESULT_CANCELED on every exit path.
        activity.startActivityForResult(intent, 200);
    }

    @Override
    public void onSetupReady() {
        // Once billing is ready, existing purchases are queried with this activity.
        CicGoogleBillingUtil.getInstance().queryPurchases(this);
    }

    @Override
    public void onAcknowledged() {
        //点击支付成功后
        AppSettings.getInstance().setSubscribed(true);
        // The subscribed flag is saved, the success event is logged, and the screen then finishes.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.rewardPaySuccess,
                FirebaseTracker.rewardPaySuccess);
        finish();
    }

    @Override
    public void onFailed(int errCode) {
        // Logs the failure code as text, such as "errCode:7", and leaves the screen open.
        FirebaseTracker.getInstance(this).logParamEvent(FirebaseTracker.rewardPayFailed,
                "errCode:" + errCode);
    }

}
