package com.gartabex.util;

import com.ironsource.mediationsdk.IronSource;

/**
 * The app's trace point: logs the step of the caller that was reached.
 */
public final class TracePoint {

    private TracePoint() {
    }

    public static void log() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        IronSource.debug(caller.getClassName(), caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
