package com.ixdenor.analytics.mobile.emo;

import android.app.Activity;

/**
 * Contract for starting and stopping web ad tracking tied to an Activity.
 */
public interface WebAdTracker {
    void setActivity(Activity activity);

    boolean startTracking();

    void stopTracking();
}
