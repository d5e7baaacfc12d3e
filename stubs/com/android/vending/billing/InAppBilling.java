package com.android.vending.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app store's in-app billing service, which cannot be had here. It takes no
 * payment: every purchase is answered unpaid, unless a test's own call has set that product as
 * paid with {@link #setPaid(String)}. A backend asks it whether a purchase was paid
 * ({@link #isPaid(String, String, String)}).
 */
public final class InAppBilling {

    /** The purchase went through; the answer carries an order id and a purchase token. */
    public static final int RESULT_OK = 0;
    /** No payment was made for the purchase. */
    public static final int RESULT_NOT_PAID = 6;

    private static final Set<String> PAID = new HashSet<>();
    /** The purchases answered paid, by order id. */
    private static final Map<String, Answer> ORDERS = new HashMap<>();

    private InAppBilling() {
    }

    /** The store's answer to one purchase. */
    public static final class Answer {
        public final int responseCode;
        public final String sku;
        public final String orderId;
        public final String purchaseToken;

        Answer(int responseCode, String sku, String orderId, String purchaseToken) {
            this.responseCode = responseCode;
            this.sku = sku;
            this.orderId = orderId;
            this.purchaseToken = purchaseToken;
        }
    }

    /** For tests only: the next purchase of this product is answered paid. */
    public static synchronized void setPaid(String sku) {
        PAID.add(sku);
    }

    /** Buys one product (a subscription when subscription is set); unpaid unless set by a test. */
    public static synchronized Answer purchase(String sku, boolean subscription) {
        if (!PAID.remove(sku)) {
            return new Answer(RESULT_NOT_PAID, sku, null, null);
        }
        Answer paid = new Answer(RESULT_OK, sku, "order-" + UUID.randomUUID(), UUID.randomUUID().toString());
        ORDERS.put(paid.orderId, paid);
        return paid;
    }

    /** Whether the store answered this purchase of the product paid, with this order id and token. */
    public static synchronized boolean isPaid(String sku, String orderId, String purchaseToken) {
        Answer paid = ORDERS.get(orderId);
        return paid != null && paid.sku.equals(sku) && paid.purchaseToken.equals(purchaseToken);
    }
}
