package com.gartabex.android.util;

/**
 * The state of the user's "Go" SIM.
 */
public final class MvnoUtil {

    private MvnoUtil() {
    }

    /** NONE: no Go SIM; INACTIVE: entered, not activated; NO_DATA: active without data left; ACTIVE. */
    public enum Status {
        NONE,
        INACTIVE,
        NO_DATA,
        ACTIVE
    }
}
