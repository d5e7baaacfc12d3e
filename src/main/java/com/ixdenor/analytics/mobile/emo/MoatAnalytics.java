/*
 * Lazily creates one process-wide analytics instance. If constructing t throws, the exception is
 * passed to a.a and an am instance is used instead.
 */
package com.ixdenor.analytics.mobile.emo;

import android.app.Application;

import com.ixdenor.analytics.mobile.emo.a.b.a;

public abstract class MoatAnalytics {
    private static MoatAnalytics instance = null;

    /**
     * The class lock ensures concurrent first calls create only one instance.
     */
    public static synchronized MoatAnalytics getInstance() {
        if (instance == null) {
            try {
                instance = new t();
            } catch (Exception e) {
                a.a(e);
                instance = new am();
            }
        }
        return instance;
    }

    public abstract void start(Application application);

    public abstract void start(MoatOptions moatOptions, Application application);
}
