package com.app.store;

/**
 * What the app store tells of a product: its text and price.
 */
public interface SkuInfo {

    String getDescription();

    String getPrice();

    int getPriceAmountMicros();

    String getTitle();
}
