package com.gartabex.android.util;

/**
 * Text helpers.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** A SIM serial (ICCID) as the carrier knows it: its digits only ("" for none). */
    public static String cleanSimSeriaNumber(String serial) {
        return serial == null ? "" : serial.replaceAll("[^0-9]", "");
    }
}
