package com.gartabex.billing;

import com.gartabex.billing.impl.ProductImpl;

import java.math.BigDecimal;

/**
 * Something the store sells: a plan or a sticker pack, with its price and the entitlements that
 * buying it grants.
 */
public interface Product {

    enum ProductType {
        CONSUMABLE, NONCONSUMABLE
    }

    String getProductId();

    /** The product's id in the app store's billing. */
    String getExternalProductId();

    String getName();

    String getDescription();

    BigDecimal getDisplayPrice();

    BigDecimal getDisplayPriceAsBigDecimal();

    String getCurrency();

    ProductType getProductType();

    boolean isRecurring();

    /** MONTH, YEAR or SEASON for a recurring product. */
    String getProductBillingPeriod();

    String getPromoStatus();

    ProductImpl.ProductEntitlement[] getProductEntitlements();
}
