/* Stand-in for the AppLovin SDK (not served): initialising records that it ran; no ads are served. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }
}
