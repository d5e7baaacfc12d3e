package com.ixdenor.analytics.mobile.emo;

/**
 * Settings passed to MoatAnalytics.start(MoatOptions, Application).
 */
public class MoatOptions {
    /**
     * Set this to false (default) to allow collection of the advertising ID.
     * Set this to true to disable its collection.
     */
    public boolean disableAdIdCollection = false;
}
