package com.cytatix.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Extends Parcelable so a processor can travel in the service Intent and be rebuilt by
 * ISVC_RestCallService.
 */
interface ISVC_RestCallProcessor extends Parcelable {

    /**
     * Performs the REST call described by the extras.
     *
     * @param context
     * @param extras
     * @return HTTP status code, or an equivalent result code
     */
    int processAPICall(final Context context, final Bundle extras);

}
