/*
 * Provides static checks that throw IllegalStateException on failure, but only while the shared
 * DEBUG flag is on.
 */
package com.zalnomex.framesequence.view;

import java.util.function.Supplier;

public class Assertions {

    /**
     * Off by default, so the checks do nothing until setDebug(true) is called.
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

    /**
     * The message supplier is evaluated only when the check fails, so the text is not built on
     * passing calls.
     */
    public static void assertNull(Object o, Supplier<String> message) {
        if (DEBUG && o != null) {
            throw new IllegalStateException(message.get());
        }
    }

    public static void assertEquals(Object expected, Object actual, Supplier<String> message) {
        // Two nulls count as equal, a null expected with a non-null actual fails, and in every
        // other case equals decides.
        if (DEBUG && (expected == null ? actual != null : !expected.equals(actual))) {
            throw new IllegalStateException(message.get());
        }
    }
}
