/* Stand-in for the AppOnboard game-demo SDK (not served): zones are ready once init ran (unless fill is off); a demo finishes only when a test calls finishPresentation. */
package com.apponboard.sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppOnboard {
    public static volatile boolean fill = true;
    public static final Map<String, Object> impressionData = new HashMap<>();
    private static final Set<String> readyZones = new HashSet<>();
    private static AppOnboardPresentationListener presenting;

    public static void setCustomImpressionData(String key, Object value) {
        impressionData.put(key, value);
    }

    public static void init(Activity activity, String appId, String zoneId) {
        if (fill) {
            readyZones.add(zoneId);
        }
    }

    public static boolean isZoneReady(String zoneId) {
        return readyZones.contains(zoneId);
    }

    public static void showPresentation(String zoneId, AppOnboardPresentationListener listener) {
        readyZones.remove(zoneId);
        presenting = listener;
    }

    /** The test's word on the demo being shown. */
    public static void finishPresentation(boolean success) {
        AppOnboardPresentationListener listener = presenting;
        presenting = null;
        if (listener != null) {
            listener.onAppOnboardPresentationFinished(new AppOnboardPresentationResult(success));
        }
    }
}
