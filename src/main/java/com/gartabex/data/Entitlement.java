package com.gartabex.data;

/**
 * Something the user is entitled to (a plan, a sticker pack), bought or given.
 */
public interface Entitlement {

    String getCode();

    String getSkuName();

    long getCreatedDate();

    long getLastModifiedDate();

    long getExpirationDate();

    String getSkuId();

    boolean isExpired();
}
