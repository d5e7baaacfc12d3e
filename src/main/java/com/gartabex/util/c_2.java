package com.gartabex.util;

import com.ironsource.mediationsdk.IronSource;

/**
 * The app's trace point: logs the step of the caller that was reached.
 */
public final class c_2 {

    private c_2() {
    }

    public static void b() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        IronSource.debug(caller.getClassName(), caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
