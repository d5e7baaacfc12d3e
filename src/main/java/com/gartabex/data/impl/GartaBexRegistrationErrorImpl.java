/*
 * Holds a registration error as an enum code plus a text reason; unlike the call error class, the
 * constructor takes the code first.
 */
package com.gartabex.data.impl;

public class GartaBexRegistrationErrorImpl {

    public Enum errorCode;
    public String stringReason;

    public GartaBexRegistrationErrorImpl(Enum errorCode, String stringReason) {
        this.errorCode = errorCode;
        this.stringReason = stringReason;
    }

    public Enum getErrorCode() {
        return errorCode;
    }

    public String getStringReason() {
        return stringReason;
    }
}
