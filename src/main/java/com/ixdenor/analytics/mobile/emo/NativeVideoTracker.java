package com.ixdenor.analytics.mobile.emo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

/**
 * Contract for tracking a video ad played by a MediaPlayer in a view, started from a string
 * parameter map, with events dispatched to it and a swappable target view and activity.
 */
public interface NativeVideoTracker {
    void changeTargetView(View view);

    void dispatchEvent(MoatAdEvent moatAdEvent);

    void setActivity(Activity activity);

    void stopTracking();

    boolean trackVideoAd(Map<String, String> map, MediaPlayer mediaPlayer, View view);
}
