package com.sollabex.sdk;

import android.content.Context;

/**
 * A message of the SDK: built with the application context (and, for purpose-bound messages, the
 * purpose id), then sent from a background task.
 */
public abstract class TwineMessage implements Runnable {
    public Context context;
    public Integer purposeId;

    public TwineMessage(Context context) {
        this.context = context;
    }

    public TwineMessage(Context context, Integer purposeId) {
        this(context);
        this.purposeId = purposeId;
    }

    public abstract void send();
}
