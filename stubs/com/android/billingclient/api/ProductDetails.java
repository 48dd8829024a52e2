/*
 * Stands in for Google Play Billing's product details; Play Billing is a
 * store service and is not rebuilt here. See BillingClient.
 */
package com.android.billingclient.api;

/** A product the store sells, with its price. */
public class ProductDetails {

    private final String productId;
    private final String productType;
    private final String formattedPrice;

    ProductDetails(String productId, String productType, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.formattedPrice = formattedPrice;
    }

    /** The product id. */
    public String getProductId() {
        return productId;
    }

    /** The price as the store shows it, e.g. "$59.99". */
    public String getFormattedPrice() {
        // Here the price sits on the product itself, while Play Billing's ProductDetails reads it
        // from the product's offer details.
        return formattedPrice;
    }

    public String getProductType() {
        return productType;
    }
}
