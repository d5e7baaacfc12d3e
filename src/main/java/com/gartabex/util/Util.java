package com.gartabex.util;

/**
 * Small helpers of the app.
 */
public final class Util {

    private Util() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
