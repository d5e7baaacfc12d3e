package com.gartabex.android.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Small helpers for logging.
 */
public final class GeneralUtil {

    private GeneralUtil() {
    }

    /** The intent's action, data and extras as text, or "null". */
    public static String showIntentData(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(String.valueOf(intent));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }
}
