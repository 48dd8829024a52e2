/*
 * Stands in for Google Play Billing's purchase; Play Billing is a store
 * service and is not rebuilt here. See BillingClient.
 */
package com.android.billingclient.api;

/** A purchase the store account owns. */
public class Purchase {

    private final String productId;
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /** The product id of the purchase. */
    public String getProductId() {
        // One product id here, while Play Billing's Purchase gives a list of product ids.
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void setAcknowledged() {
        acknowledged = true;
    }
}
