package com.gartabex.util;

/**
 * Small helpers of the app.
 */
public class Util {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
