package com.cytatix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Writes crashes and the SDK's logged failures to the private file "cytatix.trace", which IPR_Event
 * uploads; then hands an uncaught exception on to the handler installed before it.
 */
final class CytatixExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    CytatixExceptionHandler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previous = current instanceof CytatixExceptionHandler ? ((CytatixExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        logException(e, "Uncaught exception in " + thread.getName());
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }

    static void logException(Throwable t, String description) {
        StringWriter trace = new StringWriter();
        trace.append(new Date().toString()).append(' ').append(description).append('\n');
        if (t != null) {
            t.printStackTrace(new PrintWriter(trace));
        }
        Log.e("CytatixSDK", description, t);
        try {
            FileOutputStream out = CytaTixSDKCore.getContext().openFileOutput("cytatix.trace", Context.MODE_APPEND);
            try {
                out.write(trace.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.w("CytatixSDK", "Could not write the trace file", e);
        }
    }

    /** Logs at most once per key within the given time. */
    static void logExceptionWithThresholdMillis(Throwable t, String description, String key, long millis) {
        SharedPreferences prefs;
        try {
            prefs = CytaTixSDKCore.getContext().getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - prefs.getLong("im_logged_" + key, 0) > millis) {
            prefs.edit().putLong("im_logged_" + key, now).commit();
            logException(t, description);
        }
    }

    static void logCriticalMessageWithThresholdMillis(String message, String key, int millis) {
        logExceptionWithThresholdMillis(null, message, key, millis);
    }
}
