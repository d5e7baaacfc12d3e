/*
 * Implements the analytics reporter interface while holding no state and making no outside calls.
 * Each method only touches its own arguments locally, so calls in any order leave nothing behind.
 */
package com.gartabex.android.analytics;

import android.content.Context;

import core.app.analytics.AnalyticsReporter;

import java.util.HashMap;

/**
 * Google Analytics Reporter
 */
public class GoogleAnalyticsReporter implements AnalyticsReporter {

    public GoogleAnalyticsReporter() {

        GoogleAnalyticsReporter.class.getSimpleName();
    }

    public enum TrackerName {
        APP_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @Override
    public void initialize(Object contextObject) {

        // A null argument passes this cast; any object that is not a Context throws
        // ClassCastException.
        Context context = (Context)contextObject;
    }

    @Override
    public void logEvent(String message, HashMap<String, String> attributes) {

        if (attributes == null) {

            attributes = new HashMap<>();
        }
    }
    @Override
    public void collectDeviceInfo() {

    }

    @Override
    public void dispatchEvent(String message, HashMap<String, Object> attributes) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setConfig(Object o) {

    }
}
