package com.google.android.search.verification.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Google's search-action verification client (not served): the activity that a voice
 * action starts hands the action, with the app that sent it, to the subclass's verification
 * service, and closes.
 */
public abstract class SearchActionVerificationClientActivity extends Activity {

    public abstract Class<? extends SearchActionVerificationClientService> getServiceClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent service = new Intent(this, getServiceClass())
                .putExtra(SearchActionVerificationClientService.EXTRA_INTENT, getIntent());
        if (getReferrer() != null) {
            service.putExtra(SearchActionVerificationClientService.EXTRA_SENDER, getReferrer().getHost());
        }
        startService(service);
        finish();
    }
}
