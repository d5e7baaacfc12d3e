package com.gartabex.data;

/**
 * An analytics event kept in the local store until it is sent.
 */
public interface AnalyticsEventDB {

    int getId();

    String getStringifyEvent();
}
