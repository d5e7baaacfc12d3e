package com.gartabex.billing;

/**
 * One purchase as the app store answered it.
 */
public class Order {

    public final String productId;
    public final String orderId;
    public final String purchaseToken;

    public Order(String productId, String orderId, String purchaseToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }
}
