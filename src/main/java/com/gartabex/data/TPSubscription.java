package com.gartabex.data;

/**
 * A subscription of the user to a product.
 */
public interface TPSubscription {

    String getSkuId();

    String getExternalProductId();

    boolean isExpired();
}
