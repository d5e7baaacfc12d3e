package com.ixdenor.analytics.mobile.emo;

import android.app.Activity;

/**
 * Contract for starting and stopping native display ad tracking tied to an Activity.
 */
public interface NativeDisplayTracker {
    void setActivity(Activity activity);

    boolean startTracking();

    void stopTracking();
}
