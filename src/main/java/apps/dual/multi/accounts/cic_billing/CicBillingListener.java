/*
 * Callback base class for CicGoogleBillingUtil. Every method has an empty body, so a subclass
 * overrides only the events it needs. Each listener is registered together with an activity, and
 * that activity decides which events it hears and whether they are marked remote.
 */
package apps.dual.multi.accounts.cic_billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * What CicGoogleBillingUtil reports to a screen's listener; a listener overrides the events it
 * needs. isRemote is true when the event answers a call that another activity made.
 */
public abstract class CicBillingListener {

    /**
     * Fired for every listener when a connection finishes successfully. It is fired again, with
     * isRemote false, when connect is called while already connected.
     */
    public void onSetupSuccess(boolean isRemote) {
    }

    /** Product details of one query type, "inapp" or "subs". */
    public void onProductDetails(@NonNull String queryType, @NonNull List<ProductDetails> details, boolean isRemote) {
    }

    /** Purchases just bought, or, when isRestorePurchase, owned ones found by queryPurchases. */
    public void onPurchaseSuccess(@NonNull List<Purchase> purchases, boolean isRestorePurchase) {
    }

    public void onAcknowledgeSuccess(boolean isRemote) {
    }

    public void onConsumeSuccess(@NonNull String purchaseToken, boolean isRemote) {
    }

    /**
     * tag names the step that failed. responseCode is the store's code for that step.
     */
    public void onBillingFailed(@NonNull CicGoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isRemote) {
    }

    /** In debug mode, each billing step as it starts. */
    public void onTagLogged(@NonNull CicGoogleBillingUtil.GoogleBillingListenerTag tag, boolean isRemote) {
    }

    /**
     * Takes no isRemote flag, because a disconnect is reported to every listener.
     */
    public void onBillingDisconnected() {
    }
}
