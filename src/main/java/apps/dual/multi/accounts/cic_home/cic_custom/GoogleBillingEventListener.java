/*
 * Reacts to billing events: it caches subscription prices when product details arrive, sends
 * purchase timing to analytics when a purchase succeeds, and passes setup, acknowledgement and
 * failure on to a BillingCallback. Every override calls the CicBillingListener method first, so
 * the parent's handling runs before anything added here. Prices are stored in CacheStore under
 * PriceConfig keys, where other code can read them. A "sub_monthly_now" purchase also sets the
 * monthly-now flag in AppSettings. The callback may be null, and then those events are only
 * logged.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import app.prefs.CacheStore;

import android.util.Log;

import androidx.annotation.NonNull;

import apps.dual.multi.accounts.CicApp;
import apps.dual.multi.accounts.subscription.PriceConfig;
import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.cic_billing.CicBillingListener;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.util.FirebaseTracker;
import apps.dual.multi.accounts.util.ShortcutHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class GoogleBillingEventListener extends CicBillingListener {

    private static final String TAG = "GoogleBillingListener";


    /**
     * Receives setup, acknowledgement and failure events; every use checks it for null, so passing
     * null to the constructor is allowed.
     */
    private BillingCallback listener;
    private FirebaseTracker analytics;
    private CicGoogleBillingUtil billingUtil;

    public GoogleBillingEventListener(CicGoogleBillingUtil billingUtil, BillingCallback listener) {
        this.billingUtil = billingUtil;
        this.listener = listener;
        // The tracker comes from the application context at construction, so CicApp must already
        // exist when this listener is built.
        this.analytics =  FirebaseTracker.getInstance(CicApp.getInstance().getApplicationContext());
    }

    @Override
    public void onProductDetails(@NonNull String queryType, @NonNull List<ProductDetails> details, boolean isRemote) {
        super.onProductDetails(queryType, details, isRemote);
        if (details == null) {
            return;
        }
        // Details from an in-app query stop here; only other query types reach the price cache
        // below.
        if (queryType.equals(BillingClient.INAPP)) {
            return;
        }
        // Each product id becomes a number from 0 to 5, and that number picks the cache key; an
        // unlisted id stays -1, matches no case and is skipped, and the two "pay_" ids (0 and 1)
        // store nothing.
        for (int i = 0; i < details.size(); i++) {
            String sku = details.get(i).getProductId();
            int type = -1;
            switch (sku) {
                case "pay_virtual_gps":
                    type = 0;
                    break;
                case "pay_secret_zone":
                    type = 1;
                    break;
                case "sub_annual":
                    type = 2;
                    break;
                case "sub_monthly":
                    type = 3;
                    break;
                case "sub_annual_now":
                    type = 4;
                    break;
                case "sub_monthly_now":
                    type = 5;
                    break;
            }
            switch (type) {
                case 0: {
                    break;
                }
                case 1: {
                    break;
                }
                case 2:
                    // The formatted price is the store's display text with its currency, kept as a
                    // string under the annual key; each later details callback overwrites it.
                    CacheStore.put(PriceConfig.SUB_ANNUAL, "" + details.get(i).getFormattedPrice());
                    break;
                case 3:
                    CacheStore.put(PriceConfig.SUB_MONTHLY, "" + details.get(i).getFormattedPrice());
                    break;

                case 4:
                    CacheStore.put(PriceConfig.SUB_ANNUAL_NOW, "" + details.get(i).getFormattedPrice());
                    break;

                case 5:
                    CacheStore.put(PriceConfig.SUB_MONTHLY_NOW, "" + details.get(i).getFormattedPrice());
                    break;
            }
        }
    }


    @Override
    public void onSetupSuccess(boolean isRemote) {
        super.onSetupSuccess(isRemote);
        Log.w(TAG, "onSetupSuccess: google pay init success");
        // Tells the screen that billing is connected; queries and purchase flows should wait for
        // this call.
        if (listener != null){
            listener.onSetupReady();
        }
    }

    /**
     * 上报用户支付时间
     */
    private void reportPurchaseTime(){
        // Measures from the stored "installTime", or from 0 when none was stored, in which case
        // the duration is the whole current epoch time.
        Long startTime = CacheStore.get("installTime", 0L);
        long duration = System.currentTimeMillis() - startTime;
        String type;
        // The limit 1000 * 60 * 5 is 300000 ms, five minutes. For example, a purchase 3 minutes
        // after install gives 180000 ms, so the bucket is "05" and the logged value is
        // "05_Google_CloneSpace"; longer waits use ShortcutHelper's formatted text instead.
        if (duration > 1000 * 60 * 5){
            type = ShortcutHelper.formatDuration(duration);
        }else {
            type = "05";
        }
        this.analytics.logParamEvent("purchaseTime",  type + "_Google_CloneSpace");
    }

    @Override
    public void onPurchaseSuccess(@NonNull List<Purchase> purchases, boolean isRestorePurchase) {
        super.onPurchaseSuccess(purchases, isRestorePurchase);
        // Maps ids as onProductDetails does, but only "sub_monthly_now" (5) has an effect here;
        // the other cases are empty.
        for (int i = 0; i < purchases.size(); i++) {
            String sku = purchases.get(i).getProductId();
            int type = -1;
            switch (sku) {
                case "pay_virtual_gps":
                    type = 0;
                    break;
                case "pay_secret_zone":
                    type = 1;
                    break;
                case "sub_annual":
                    type = 2;
                    break;
                case "sub_monthly":
                    type = 3;
                    break;
                case "sub_annual_now":
                    type = 4;
                    break;
                case "sub_monthly_now":
                    type = 5;
                    break;
            }
            switch (type) {
                case 0: {
                    break;
                }
                case 1: {
                    break;
                }

                case 2: {
                    break;
                }

                case 3: {
                    break;
                }

                case 4: {
                    break;
                }
                case 5:
                    AppSettings.getInstance().setMonthlyNow(true);
                    break;
            }
        }
        // Runs once per callback after the loop, whether or not isRestorePurchase is set and even
        // for an empty list.
        reportPurchaseTime();
        Log.w(TAG, "onPurchaseSuccess: ");

    }

    @Override
    public void onBillingDisconnected() {
        super.onBillingDisconnected();
        Log.w(TAG, "onBillingServiceDisconnected: ");
    }

    @Override
    public void onConsumeSuccess(@NonNull String purchaseToken, boolean isRemote) {
        super.onConsumeSuccess(purchaseToken, isRemote);
        Log.w(TAG, "onConsumeSuccess: ");

    }

    @Override
    public void onAcknowledgeSuccess(boolean isRemote) {
        super.onAcknowledgeSuccess(isRemote);
        Log.w(TAG, "onAcknowledgePurchaseSuccess: ");
        if (this.listener != null){
            // Acknowledgement is the point at which the screen hears of a finished purchase;
            // onPurchaseSuccess itself does not notify the callback.
            this.listener.onAcknowledged();
        }

    }

    @Override
    public void onBillingFailed(@NonNull CicGoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isRemote) {
        super.onBillingFailed(tag, responseCode, isRemote);
        Log.w(TAG, "onFail: " + tag + ",recode:" + responseCode);
        if (listener != null){
            // Only the response code is passed on; the tag stays in the log line above.
            listener.onFailed(responseCode);
        }
    }

    @Override
    public void onTagLogged(@NonNull CicGoogleBillingUtil.GoogleBillingListenerTag tag, boolean isRemote) {
        super.onTagLogged(tag, isRemote);
        // Logs both the enum constant's name and its tag field.
        Log.w(TAG, tag.name() + "," + tag.tag);
    }

    /**
     * Implemented by the screen that drives a purchase; all three methods are called after the
     * parent listener has handled the event.
     */
    public interface BillingCallback {
        void onSetupReady();

        void onAcknowledged();

        void onFailed(int responseCode);
    }
}
