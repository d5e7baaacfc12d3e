package com.zalnomex.framesequence.view;

public class Assertions {

    /**
     * Off by default, so both checks do nothing until setDebug(true) is called.
     */
    private static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void assertNotNull(Object o) {
        if (DEBUG && o == null) {
            throw new IllegalStateException("assert not null");
        }
    }

    public static void assertTrue(boolean condition) {
        if (DEBUG && !condition) {
            throw new IllegalStateException("assert true");
        }
    }
}
