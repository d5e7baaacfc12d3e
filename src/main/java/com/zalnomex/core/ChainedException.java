/*
 * A checked Throwable that only wraps a cause, optionally with a message.
 */
package com.zalnomex.core;

public class ChainedException extends Throwable {
    public ChainedException(Throwable throwable) {
        super(throwable);
    }

    public ChainedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
