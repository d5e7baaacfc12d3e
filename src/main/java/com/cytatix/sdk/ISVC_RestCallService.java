package com.cytatix.sdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public final class ISVC_RestCallService extends IntentService {

    public ISVC_RestCallService() {
        super("ISVC_RestCallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A processor that throws, or a missing processor extra, reports -1, the failure code.
        try {
            ResultReceiver callback = intent.getParcelableExtra("com.cytatix.sdk.rest.service.SERVICE_CALLBACK");
            ISVC_RestCallProcessor processor = intent.getParcelableExtra("com.cytatix.sdk.rest.service.PROCESSOR");
            // The full Intent extras are passed, including the callback and processor entries;
            // each processor reads only its own keys.
            Bundle extras = intent.getExtras();

            int resultCode = -1;
            try {
                resultCode = processor.processAPICall(this.getApplicationContext(), extras);
            } catch (Throwable e) {
            }

            if (callback != null) {
                callback.send(resultCode, createResultBundle(intent));
                // Runs only when a callback was supplied.
                CytaTixSDKCore.onEventCompleted(resultCode, String.valueOf(processor));
            }
        } catch (final Throwable e) {
        }
    }

    /**
     * Constructs the bundle containing the original request Intent
     *
     * @param request
     * @return the bundle, or null if request is null
     */
    private Bundle createResultBundle(Intent request) {
        final Bundle resultBundle;

        if (request != null) {
            resultBundle = new Bundle();
            resultBundle.putParcelable("com.cytatix.sdk.restfulandroid.service.SERVICE.REQUEST", request);
        } else {
            resultBundle = null;
        }

        return resultBundle;
    }
}
