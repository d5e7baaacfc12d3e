/*
 * A checked exception that carries an IabResult. Its message is the result's mMessage. The
 * overloads accept a ready result or build one from a response code and message, with or without a
 * cause.
 */
package com.gartabex.android.store.billing;

import com.app.android.billing.util.IabResult;

public class IabException extends Exception {
    public IabResult mResult;

    public IabException(IabResult result) {
        this(result, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult result, Exception cause) {
        // The result must be non-null; a null one throws NullPointerException here, before mResult
        // is set.
        super(result.mMessage, cause);
        mResult = result;
    }

    public IabResult getResult() {
        return mResult;
    }
}
