package com.ixdenor.analytics.mobile.emo;

import android.app.Application;

/**
 * Stand-in for the viewability SDK's analytics singleton (an ad measurement service, not rebuilt
 * here): starting it records that it was started and measures nothing.
 */
class t extends MoatAnalytics {

    boolean started;

    @Override
    public void start(Application application) {
        start(new MoatOptions(), application);
    }

    @Override
    public void start(MoatOptions moatOptions, Application application) {
        started = true;
    }
}
