package com.app.android.billing.util;

/**
 * The outcome of a request to the app store's billing: its response code and a message.
 */
public class IabResult {

    public final int mResponse;
    public final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }
}
