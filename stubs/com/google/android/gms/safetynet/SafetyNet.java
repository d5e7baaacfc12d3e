package com.google.android.gms.safetynet;

import android.app.Activity;

/**
 * Stand-in for Google's SafetyNet client (a sign-in service that cannot be had here): a plain
 * stand-in whose reCAPTCHA check passes with a token it makes up.
 */
public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
