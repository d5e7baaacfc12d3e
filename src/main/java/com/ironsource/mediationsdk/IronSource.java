package com.ironsource.mediationsdk;

import android.util.Log;

/**
 * The app's own logger and small helpers (the class only shares its name with an ad SDK).
 */
public final class IronSource {

    private IronSource() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
