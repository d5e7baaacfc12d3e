package com.gartabex.billing.impl;

import com.gartabex.billing.Product;

import java.math.BigDecimal;

/**
 * A product as the backend lists it.
 */
public class ProductImpl implements Product {

    /** One entitlement that buying the product grants. */
    public static class ProductEntitlement {
        public String skuId;
        public String code;

        public String getSkuId() {
            return skuId;
        }

        public String getCode() {
            return code;
        }
    }

    public String productId;
    public String externalProductId;
    public String name;
    public String description;
    public BigDecimal displayPrice;
    public String currency;
    public ProductType productType;
    public boolean recurring;
    public String productBillingPeriod;
    public String promoStatus;
    public ProductEntitlement[] productEntitlements;

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getExternalProductId() {
        return externalProductId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public BigDecimal getDisplayPrice() {
        return displayPrice;
    }

    @Override
    public BigDecimal getDisplayPriceAsBigDecimal() {
        return displayPrice;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public ProductType getProductType() {
        return productType;
    }

    @Override
    public boolean isRecurring() {
        return recurring;
    }

    @Override
    public String getProductBillingPeriod() {
        return productBillingPeriod;
    }

    @Override
    public String getPromoStatus() {
        return promoStatus;
    }

    @Override
    public ProductEntitlement[] getProductEntitlements() {
        return productEntitlements;
    }
}
