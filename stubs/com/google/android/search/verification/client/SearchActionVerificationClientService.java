package com.google.android.search.verification.client;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Google's search-action verification client (not served): a voice action counts as
 * verified when the app that sent it is Google's search app; the subclass performs it on the main
 * thread either way.
 */
public abstract class SearchActionVerificationClientService extends Service {

    public static final String EXTRA_INTENT = "com.google.android.search.verification.client.EXTRA_INTENT";
    public static final String EXTRA_SENDER = "com.google.android.search.verification.client.EXTRA_SENDER";
    /** The package of Google's search app, the one sender whose actions are verified. */
    public static final String SEARCH_APP_PACKAGE = "com.google.android.googlequicksearchbox";

    public abstract boolean performAction(Intent intent, boolean isVerified, Bundle extras);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent action = intent == null ? null : (Intent) intent.getParcelableExtra(EXTRA_INTENT);
        if (action != null) {
            boolean verified = SEARCH_APP_PACKAGE.equals(intent.getStringExtra(EXTRA_SENDER));
            performAction(action, verified, action.getExtras() == null ? new Bundle() : action.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
