/*
 * Holds one SKU entitlement with its code, SKU name and id, and creation, last-modification and
 * expiration times stored as longs. Every field is public and has a setter, and the no-argument
 * constructor leaves all fields at their defaults. isExpired is the only derived value; it
 * compares the expiration time with ServerTimeSync.getCurrentTime.
 */
package com.gartabex.data.impl;

import shared.messaging.time.ServerTimeSync;

import com.gartabex.data.Entitlement;

/**
 * An entitlement to a sku with its creation, modification and expiration dates
 */

public class EntitlementImpl implements Entitlement {

    public String code;
    public String skuName;
    public String skuId;
    public long createdDate;
    public long lastModifiedDateDate;
    public long expirationDate;

    public EntitlementImpl(String code, String skuName, String skuId, long createdDate, long lastModifiedDateDate, long expirationDate) {
        this.code = code;
        this.skuName = skuName;
        this.skuId = skuId;
        this.createdDate = createdDate;
        this.lastModifiedDateDate = lastModifiedDateDate;
        this.expirationDate = expirationDate;
    }

    public EntitlementImpl() {
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    @Override
    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public long getLastModifiedDate() {
        return lastModifiedDateDate;
    }

    public void setLastModifiedDateDate(long lastModifiedDateDate) {
        this.lastModifiedDateDate = lastModifiedDateDate;
    }

    @Override
    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    @Override
    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    @Override
    public boolean isExpired() {
        // The comparison is strict, so an entitlement expiring exactly at the current time is not
        // yet expired; expirationDate must use the same units and epoch as
        // ServerTimeSync.getCurrentTime.
        return expirationDate < ServerTimeSync.getCurrentTime();
    }
}
