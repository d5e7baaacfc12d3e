package com.gartabex.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBilling;
import com.gartabex.billing.impl.ProductImpl;
import com.gartabex.data.Entitlement;
import com.gartabex.data.EntitlementTranslation;
import com.gartabex.data.User;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.Response;
import com.gartabex.network.responses.StickersResponse;
import com.gartabex.npi.GartaBexAPI;
import com.google.gson.JsonElement;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.user.impl.UserServiceImpl;

/**
 * The store: the products the backend sells, purchases through the app store's billing (whose
 * answer the backend then registers as the user's entitlements), free sticker packs claimed from
 * the backend, and the entitlements' translated names. Listeners are told on the main thread.
 */
public class StoreService {

    static final String TAG = "StoreService";
    /** The app store took no payment (1000 plus its own answer code). */
    public static final int ERROR_BILLING_BASE = 1000;
    /** The backend did not register a paid purchase. */
    public static final int ERROR_REGISTRATION_FAILED = 1009;
    /** The products could not be had. */
    public static final int ERROR_PRODUCTS_FAILED = 1012;

    /** The backend's list of products. */
    public static class ProductList {
        public ProductImpl[] products;
    }

    /** The backend's translations of entitlement names. */
    public static class TranslationList {
        public Translation[] translations;
    }

    public static class Translation {
        public String skuId;
        public String title;
        public String description;
    }

    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    final GartaBexAPI api;
    final List<StoreListener> listeners = new CopyOnWriteArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final Map<String, EntitlementTranslation> translations = new ConcurrentHashMap<>();
    volatile List<Product> products = Collections.emptyList();

    public StoreService(GartaBexAPI api) {
        this.api = api;
    }

    public void addStoreListener(StoreListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStoreListener(StoreListener listener) {
        listeners.remove(listener);
    }

    interface Call {
        void on(StoreListener listener);
    }

    void tell(final Call call) {
        mainHandler.post(() -> {
            for (StoreListener listener : listeners) {
                call.on(listener);
            }
        });
    }

    UserServiceImpl users() {
        return (UserServiceImpl) api.userService;
    }

    GartabexRequest.Header[] ticket() {
        return new GartabexRequest.Header[]{users().ticketHeader()};
    }

    /** Loads the products for this platform, country, locale and app version. */
    public void getProducts(final String platform, final String country, final String locale, final String version, final int requestCode) {
        executorService.execute(() -> {
            String query = "/products?platform=" + platform + "&country=" + country + "&locale=" + locale + "&version=" + version;
            Response<ProductList> response = api.network.sendRequest(
                    new GartabexRequest<>(api.urlHelper.url(query), "GET", null, false, ticket()), new Response<>(ProductList.class));
            if (!response.isSuccess() || response.getResponseBody() == null || response.getResponseBody().products == null) {
                tell(listener -> listener.onProductsLoadingFailed(ERROR_PRODUCTS_FAILED, requestCode));
                return;
            }
            // the sticker packs are known before the products are shown, so that they can be told apart
            api.stickerStoreService.loadCatalogue();
            final List<Product> loaded = new ArrayList<Product>();
            Collections.addAll(loaded, response.getResponseBody().products);
            products = loaded;
            tell(listener -> listener.onProductsLoaded(new ArrayList<>(loaded), requestCode));
        });
    }

    /** The loaded product with this id, or (without an id) the one that grants the entitlement code. */
    public Product findProduct(String productId, String entitlementCode) {
        for (Product product : products) {
            if (productId != null) {
                if (productId.equals(product.getProductId())) {
                    return product;
                }
            } else if (product.getProductEntitlements() != null) {
                for (ProductImpl.ProductEntitlement entitlement : product.getProductEntitlements()) {
                    if (entitlement.getCode() != null && entitlement.getCode().equals(entitlementCode)) {
                        return product;
                    }
                }
            }
        }
        return null;
    }

    public void makeConsumablePurchase(Activity activity, Product product, int requestCode) {
        purchase(product, false, requestCode);
    }

    public void makeSubscriptionPurchase(Activity activity, Product product, int requestCode) {
        purchase(product, true, requestCode);
    }

    /** Buys the product from the app store; a paid purchase is then registered with the backend. */
    void purchase(final Product product, final boolean subscription, final int requestCode) {
        executorService.execute(() -> {
            InAppBilling.Answer answer = InAppBilling.purchase(product.getExternalProductId(), subscription);
            final Order order = new Order(product.getProductId(), answer.orderId, answer.purchaseToken);
            if (answer.responseCode != InAppBilling.RESULT_OK) {
                IronSource.debug(TAG, "purchase not paid: " + answer.responseCode);
                tell(listener -> listener.onPurchaseFailed(ERROR_BILLING_BASE + answer.responseCode, order, requestCode));
                return;
            }
            Map<String, String> body = new HashMap<>();
            body.put("productId", order.productId);
            body.put("orderId", order.orderId);
            body.put("purchaseToken", order.purchaseToken);
            Response<JsonElement> response = api.network.sendRequest(
                    new GartabexRequest<Object>(api.urlHelper.url("/purchases"), "POST", body, false, ticket()), new Response<>(JsonElement.class));
            if (!response.isSuccess()) {
                tell(listener -> listener.onPurchaseFailed(ERROR_REGISTRATION_FAILED, order, requestCode));
                return;
            }
            userChanged(() -> tell(listener -> listener.onPurchaseSuccess(order, requestCode)));
        });
    }

    /** Claims a free sticker pack from the backend (on the calling thread). */
    public void purchaseFreeSticker(final StickersResponse.StickerEntitlement entitlement) {
        Response<JsonElement> response = api.network.sendRequest(
                new GartabexRequest<Object>(api.urlHelper.url("/stickers/" + entitlement.getId() + "/claim"), "POST", null, false, ticket()),
                new Response<>(JsonElement.class));
        if (!response.isSuccess()) {
            tell(listener -> listener.onPurchaseFreeStickerFailed(entitlement));
            return;
        }
        userChanged(() -> tell(listener -> listener.onPurchaseFreeStickerSuccess(entitlement)));
    }

    /** Reloads the user, whose entitlements changed, then runs the next step on the main thread. */
    void userChanged(final Runnable next) {
        final User user = users().fetchUser();
        mainHandler.post(() -> {
            if (user != null) {
                users().onUserFetched(user);
            } else {
                for (StoreListener listener : listeners) {
                    listener.onEntitlementUpdateFailed(ERROR_REGISTRATION_FAILED);
                }
            }
            next.run();
        });
    }

    /**
     * The result of a screen that a purchase started. The app store's answers come back to the
     * purchase itself, so a result here belongs to no purchase and is only logged.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        IronSource.debug(TAG, "result " + requestCode + "/" + resultCode + " belongs to no purchase");
    }

    /** Fetches the names of the entitlements in the locale; the listeners are told when they are in. */
    public void translateUserEntitlements(final List<Entitlement> entitlements, final String locale) {
        executorService.execute(() -> {
            StringBuilder skus = new StringBuilder();
            for (Entitlement entitlement : entitlements) {
                skus.append(skus.length() == 0 ? "" : ",").append(entitlement.getSkuId());
            }
            Response<TranslationList> response = api.network.sendRequest(
                    new GartabexRequest<>(api.urlHelper.url("/translations?locale=" + locale + "&skus=" + skus), "GET", null, false, ticket()),
                    new Response<>(TranslationList.class));
            if (!response.isSuccess() || response.getResponseBody() == null || response.getResponseBody().translations == null) {
                return;
            }
            for (Translation t : response.getResponseBody().translations) {
                translations.put(locale + "/" + t.skuId, new EntitlementTranslation(locale, t.title, t.description));
            }
            tell(StoreListener::onTranslationReceived);
        });
    }

    public EntitlementTranslation getTranslationForSku(Entitlement entitlement, String locale) {
        return translations.get(locale + "/" + entitlement.getSkuId());
    }
}
