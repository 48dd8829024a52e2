/*
 * Stands in for Google Play Billing's client; Play Billing is a store service and is not rebuilt
 * here. This plain store answers unpaid: the account owns nothing, and a purchase flow does not
 * complete (its listener is told the user cancelled). Only a test's own call, grantForTest, gives
 * the account a product; no start, setting or class of the app calls it. Answers arrive on the
 * main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_NOT_OWNED = 8;

    /** The products this store sells: id, type, price. */
    private static final String[][] PRODUCTS = {
            {"pay_virtual_gps", INAPP, "$4.99"},
            {"pay_secret_zone", INAPP, "$3.99"},
            {"sub_annual", SUBS, "$59.99"},
            {"sub_monthly", SUBS, "$5.99"},
            {"sub_annual_now", SUBS, "$39.99"},
            {"sub_monthly_now", SUBS, "$9.99"},
    };

    /** What the store account owns, by product id; only grantForTest adds to it. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    public interface PurchasesListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface ConnectionListener {
        void onSetupFinished(int responseCode);

        void onDisconnected();
    }

    public interface ProductDetailsListener {
        void onProductDetails(int responseCode, List<ProductDetails> details);
    }

    public interface ResponseListener {
        void onResponse(int responseCode, String purchaseToken);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesListener purchasesListener;
    private boolean ready;

    /**
     * The context is ignored and no store service is bound. The library builds its client with
     * newBuilder and reaches Google Play through the context.
     */
    public BillingClient(Context context, PurchasesListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * For tests only: from now on the store account owns exactly these products (none when called
     * with no ids), and a purchase flow for one of them completes.
     */
    public static void grantForTest(String... productIds) {
        synchronized (OWNED) {
            OWNED.clear();
            for (String id : productIds) {
                OWNED.put(id, new Purchase(id, "token-" + id));
            }
        }
    }

    public void startConnection(ConnectionListener listener) {
        // Setup here always succeeds, reporting OK on the next main-loop turn. The library's
        // connection can fail and reports a BillingResult, not a plain code.
        main.post(() -> {
            ready = true;
            listener.onSetupFinished(OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Details of those of the ids that the store sells as products of this type. */
    public void queryProductDetails(String productType, List<String> productIds, ProductDetailsListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(productType) && productIds.contains(product[0])) {
                details.add(new ProductDetails(product[0], product[1], product[2]));
            }
        }
        main.post(() -> listener.onProductDetails(OK, details));
    }

    /** Starts the purchase of a product; the purchases listener hears how it ended. */
    public int launchBillingFlow(Activity activity, ProductDetails product) {
        // No purchase screen appears here. The outcome is posted straight away and is a cancel
        // unless grantForTest gave the product, while the returned code is always OK.
        main.post(() -> {
            Purchase purchase;
            synchronized (OWNED) {
                purchase = OWNED.get(product.getProductId());
            }
            if (purchase != null) {
                purchasesListener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
            } else {
                purchasesListener.onPurchasesUpdated(USER_CANCELED, null);
            }
        });
        return OK;
    }

    /** The owned purchases of this type. */
    public List<Purchase> queryPurchases(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED.values()) {
                if (productType.equals(typeOf(purchase.getProductId()))) {
                    purchases.add(purchase);
                }
            }
        }
        return purchases;
    }

    public void acknowledge(String purchaseToken, ResponseListener listener) {
        main.post(() -> {
            Purchase purchase = find(purchaseToken, false);
            if (purchase != null) {
                purchase.setAcknowledged();
            }
            listener.onResponse(purchase != null ? OK : ITEM_NOT_OWNED, purchaseToken);
        });
    }

    /** Uses up an owned one-time product, so that it can be bought again. */
    public void consume(String purchaseToken, ResponseListener listener) {
        main.post(() -> listener.onResponse(find(purchaseToken, true) != null ? OK : ITEM_NOT_OWNED, purchaseToken));
    }

    private static Purchase find(String purchaseToken, boolean remove) {
        synchronized (OWNED) {
            for (Purchase purchase : OWNED.values()) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    if (remove) {
                        OWNED.remove(purchase.getProductId());
                    }
                    return purchase;
                }
            }
        }
        return null;
    }

    private static String typeOf(String productId) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return product[1];
            }
        }
        // An id that PRODUCTS does not list counts here as a one-time product.
        return INAPP;
    }
}
