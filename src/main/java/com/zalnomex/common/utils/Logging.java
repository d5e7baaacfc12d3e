package com.zalnomex.common.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
