package com.google.android.gms.auth;

import android.content.Context;

/**
 * Stand-in for Google sign-in's token helper (a sign-in service that cannot be had here): there are
 * no Google tokens, so there is nothing to invalidate.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static void invalidateToken(Context context, String token) {
    }
}
