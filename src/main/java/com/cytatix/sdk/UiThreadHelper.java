package com.cytatix.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
final class UiThreadHelper {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UiThreadHelper() {
    }

    static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
