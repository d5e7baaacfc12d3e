/* Stand-in for the MoPub SDK (not served): initialises at once, loads blank ads (or fails when fill is off) and shows them in plain views. */
package com.mopub.mobileads;

import android.content.Context;

public class MoPubConversionTracker {
    public static int appOpensReported;

    public MoPubConversionTracker(Context context) {
    }

    public void reportAppOpen() {
        appOpensReported++;
    }
}
