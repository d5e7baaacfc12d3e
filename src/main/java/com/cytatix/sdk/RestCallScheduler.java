package com.cytatix.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Hands a processor to {@link ISVC_RestCallService}, which runs it off the main thread and reports the
 * result to {@link CytaTixSDKCore#onEventCompleted}.
 */
final class RestCallScheduler {

    private RestCallScheduler() {
    }

    static void schedule(Context context, ISVC_RestCallProcessor processor) {
        schedule(context, processor, new Bundle());
    }

    /** The suffix (a query such as "?scale=2.0") is appended to the processor's URL. */
    static void schedule(Context context, ISVC_RestCallProcessor processor, String suffix) {
        Bundle extras = new Bundle();
        extras.putString("QUERY_PARAMS", suffix);
        schedule(context, processor, extras);
    }

    static void schedule(Context context, ISVC_RestCallProcessor processor, Bundle extras) {
        Intent intent = new Intent(context, ISVC_RestCallService.class);
        intent.putExtras(extras);
        intent.putExtra("com.cytatix.sdk.rest.service.PROCESSOR", processor);
        intent.putExtra("com.cytatix.sdk.rest.service.SERVICE_CALLBACK", new ResultReceiver(null));
        context.startService(intent);
    }
}
