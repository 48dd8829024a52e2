/*
 * Adapts the shared billing callbacks to the small GpsBillingCallback interface: each override
 * first lets CicBillingListener handle the event, then forwards it to the callback given at
 * construction. A successful purchase is forwarded whether or not it is a restored one. Any
 * billing failure is forwarded with only its response code, dropping the tag and the remote flag.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.util.Log;

import androidx.annotation.NonNull;

import apps.dual.multi.accounts.cic_billing.CicBillingListener;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 虚拟定位支付监听器
 */
public class VirtualGpsBillingListener extends CicBillingListener {
    private static final String TAG = "MyBillingListenerCic";
    private CicGoogleBillingUtil billingUtil;
    private GpsBillingCallback listener;

    public VirtualGpsBillingListener(CicGoogleBillingUtil billingUtil, GpsBillingCallback listener) {
        this.billingUtil = billingUtil;
        this.listener = listener;
    }

    @Override
    public void onPurchaseSuccess(@NonNull List<Purchase> purchases, boolean isRestorePurchase) {
        // super runs first, so CicBillingListener handles the purchases before the screen reacts
        // and closes itself.
        super.onPurchaseSuccess(purchases, isRestorePurchase);
        listener.onPurchaseSuccess();
        Log.w(TAG, "onPurchaseSuccess: ");
    }

    @Override
    public void onConsumeSuccess(@NonNull String purchaseToken, boolean isRemote) {
        super.onConsumeSuccess(purchaseToken, isRemote);
        listener.onConsumed();
    }

    @Override
    public void onBillingFailed(@NonNull CicGoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isRemote) {
        super.onBillingFailed(tag, responseCode, isRemote);
        listener.onPurchaseFailed(responseCode);
    }

    /**
     * The screen side of this adapter: VirtualGPSCic implements it and passes itself in when it
     * sets up billing.
     */
    public interface GpsBillingCallback {
        void onPurchaseSuccess();

        void onPurchaseFailed(int responseCode);

        void onSetupSuccess();

        void onConsumed();
    }
}
