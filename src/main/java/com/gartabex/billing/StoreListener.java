package com.gartabex.billing;

import com.gartabex.network.responses.StickersResponse;

import java.util.List;

/**
 * Told by the store service what came of its requests (on the main thread). A listener takes
 * only the calls that it needs.
 */
public interface StoreListener {

    default void onProductsLoaded(List<Product> products, int requestCode) {
    }

    default void onProductsLoadingFailed(int errorCode, int requestCode) {
    }

    default void onPurchaseSuccess(Order order, int requestCode) {
    }

    default void onPurchaseFailed(int errorCode, Order order, int requestCode) {
    }

    default void onPurchaseFreeStickerSuccess(StickersResponse.StickerEntitlement entitlement) {
    }

    default void onPurchaseFreeStickerFailed(StickersResponse.StickerEntitlement entitlement) {
    }

    default void onEntitlementUpdateFailed(int errorCode) {
    }

    default void onTranslationReceived() {
    }

    default void onPurchaseStateChanged(int signatureVerificationState, int purchaseComplete) {
    }

    default void onInventoryRefreshed() {
    }

    default void onBillingStatus(int status) {
    }

    default void onBillingError(int errorCode) {
    }

    default void onBillingReady() {
    }
}
