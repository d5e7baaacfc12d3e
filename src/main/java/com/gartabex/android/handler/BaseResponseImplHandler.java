package com.gartabex.android.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives a service's result on the main thread: a message with {@link #SUCCESS} carries the result,
 * one with {@link #FAILURE} the error; subclasses handle each.
 */
public abstract class BaseResponseImplHandler extends Handler {

    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;

    public BaseResponseImplHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SUCCESS) {
            handleSuccessMessage(msg.obj);
        } else {
            onFailure(msg.obj);
        }
    }

    protected abstract void handleSuccessMessage(Object resultObj);

    protected abstract void onFailure(Object resultObj);
}
