package com.ixdenor.analytics.mobile.emo;

import android.app.Application;

/**
 * Stand-in for the viewability SDK's fallback analytics object, used when the main one cannot be
 * built: it does nothing.
 */
class am extends MoatAnalytics {

    @Override
    public void start(Application application) {
    }

    @Override
    public void start(MoatOptions moatOptions, Application application) {
    }
}
