/* Stand-in for the MoPub SDK (not served): initialises at once, loads blank ads (or fails when fill is off) and shows them in plain views. */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    /** Whether ad loads fill (a blank ad) or fail with no inventory; tests may turn it off. */
    public static volatile boolean fill = true;
    private static boolean initialized;

    public static void initializeSdk(Context context, String adUnitId, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
