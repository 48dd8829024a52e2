/*
 * Stands in for Google Play Billing's product details (obfuscated here as `u`); Play Billing is a
 * store service and is not rebuilt here. See BillingClient.
 */
package com.android.billingclient.api;

/** A product the store sells, with its price. */
public class u {

    private final String productId;
    private final String productType;
    private final String formattedPrice;

    u(String productId, String productType, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.formattedPrice = formattedPrice;
    }

    /** The product id. */
    public String n() {
        return productId;
    }

    /** The price as the store shows it, e.g. "$59.99". */
    public String k() {
        return formattedPrice;
    }

    public String getProductType() {
        return productType;
    }
}
