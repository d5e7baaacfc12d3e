/* Stand-in for the PushSpring audience SDK (not served): keeps its settings and transmits nothing. */
package com.pushspring.sdk;

import android.content.Context;

public class PushSpring {
    private static final PushSpring INSTANCE = new PushSpring();
    public String apiKey;
    public boolean transmissionAllowed;

    public static PushSpring sharedPushSpring() {
        return INSTANCE;
    }

    public void init(Context context, String apiKey, String advertisingId, boolean limitAdTracking) {
        this.apiKey = apiKey;
    }

    public void setTransmissionAllowed(boolean allowed) {
        transmissionAllowed = allowed;
    }
}
