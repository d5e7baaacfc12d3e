/*
 * Holds one stored analytics event as an integer id and the event in string form, both returned
 * unchanged by the AnalyticsEventDB getters.
 */
package com.gartabex.data.impl;

import com.gartabex.data.AnalyticsEventDB;

public class AnalyticsEventDBImpl implements AnalyticsEventDB {

    public int id;

    public String stringifyEvent;

    public AnalyticsEventDBImpl(int id, String stringifyEvent) {
        this.id = id;
        this.stringifyEvent = stringifyEvent;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getStringifyEvent() {
        return stringifyEvent;
    }
}
