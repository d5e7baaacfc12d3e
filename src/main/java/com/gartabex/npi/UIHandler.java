package com.gartabex.npi;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the UI thread, now or after a delay in milliseconds.
 */
public class UIHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void runOnUiThread(Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
