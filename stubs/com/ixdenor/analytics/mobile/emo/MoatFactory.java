package com.ixdenor.analytics.mobile.emo;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * Stand-in for the viewability SDK's tracker factory (an ad measurement service, not rebuilt
 * here): its display trackers only keep whether they are tracking; nothing is measured or sent.
 */
public class MoatFactory {

    public static MoatFactory create() {
        return new MoatFactory();
    }

    public NativeDisplayTracker createNativeDisplayTracker(View view, String partnerCode, Map<String, String> adIds) {
        return new NativeDisplayTracker() {
            private boolean tracking;

            @Override
            public void setActivity(Activity activity) {
            }

            @Override
            public boolean startTracking() {
                tracking = true;
                return true;
            }

            @Override
            public void stopTracking() {
                tracking = false;
            }
        };
    }
}
