/*
 * Pairs an error code of any enum type with a text reason, both set once by the constructor and
 * readable through public fields or getters.
 */
package com.gartabex.data.impl;

public class GartaBexCallErrorImpl {
    public Enum errorCode;
    public String stringReason;

    public GartaBexCallErrorImpl(String stringReason, Enum errorCode) {
        this.stringReason = stringReason;
        this.errorCode = errorCode;
    }

    public Enum getErrorCode() {
        return errorCode;
    }

    public String getStringReason() {
        return stringReason;
    }
}
