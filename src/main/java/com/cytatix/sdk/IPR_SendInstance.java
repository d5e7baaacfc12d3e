/*
 * Runs the three send-instance REST calls: creating a new id with a POST to /slugs, uploading data
 * with a PUT to /slugs/{id}, and reading data with a GET to /slugs/{id} backed by a local cache.
 * The static helpers build a Bundle holding a REQUEST ordinal and pass a new instance to
 * RestCallScheduler; processAPICall later switches on that ordinal. A successful PUT stores the
 * server's "next" id in the static nextSendInstanceId, and consumeSendInstanceId later turns it
 * into the current id. GET results are posted to the event bus on the UI thread. The class is
 * Parcelable but carries no state, so every call depends on its Bundle alone.
 */
package com.cytatix.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IPR_SendInstance implements ISVC_RestCallProcessor {

    public enum SendInstanceRestApi {
        GET_SEND_ID,
        PUT_SEND_DATA,
        GET_SEND_DATA;

        /**
         * Keeps one copy of values(), because values() clones the array on every call. An ordinal
         * outside 0..2 throws ArrayIndexOutOfBoundsException, which processAPICall catches and
         * returns as -1.
         */
        private static SendInstanceRestApi[] apiValues = values();

        public static SendInstanceRestApi fromOrdinal(int ordinalVal) {
            return apiValues[ordinalVal];
        }
    }

    /**
     * Holds the "next" id from the last successful PUT until consumeSendInstanceId uses it. Both
     * writers lock on IPR_SendInstance.class: the synchronized block in the PUT handler and the
     * static synchronized consume method.
     */
    private static String nextSendInstanceId = null;

    private final String logTag = IPR_Device.class.getSimpleName();

    public IPR_SendInstance() {

    }

    /**
     * Reads nothing because writeToParcel writes nothing, so the two must change together.
     */
    public IPR_SendInstance(Parcel in) {

    }

    /**
     * Dispatches on the REQUEST ordinal in the extras Bundle (defaults to GET_SEND_ID).
     *
     * @param context
     * @param extras  may contain: REQUEST - int
     * @return returns the HTTP statusCode, or -1 on failure
     */
    @Override
    public int processAPICall(Context context, Bundle extras) {
        int statusCode = 0;
        try {
            // When there is no REQUEST key, the call is treated as a new-id request.
            SendInstanceRestApi request = SendInstanceRestApi.GET_SEND_ID;

            if (extras.containsKey("REQUEST")) {
                // getInt returns a primitive that is boxed here, so the null check never fails.
                // For example, REQUEST=1 selects PUT_SEND_DATA.
                Integer requestOrdinal = extras.getInt("REQUEST");

                if (requestOrdinal != null) {
                    request = SendInstanceRestApi.fromOrdinal(requestOrdinal);
                }
            }

            switch (request) {
                case GET_SEND_ID:
                    statusCode = getCampaignSendInstanceId(context, extras);
                    break;
                case PUT_SEND_DATA:
                    statusCode = putCampaignSendInstanceData(context, extras);
                    break;
                case GET_SEND_DATA:
                    statusCode = getCampaignSendInstanceData(context, extras);
                    break;
                default:
                    Log.e(logTag, "unknown campaign api request");
                    break;
            }
        } catch (final Throwable e) {
            Log.e(logTag, "failed campaign processRestCall", e);
            statusCode = -1;
        }
        return statusCode;
    }

    @SuppressWarnings("unused")
    protected int getCampaignSendInstanceId(Context context, Bundle extras)
            throws MalformedURLException, JSONException {
        // request send instance
        String relativeUrl = ApiConfig.getBaseUrl() + "/slugs";
        URL url = new URL(relativeUrl);
        // POSTs with no body and without Accept-Encoding. On 200 or 201 the "id" field of the JSON
        // reply becomes the stored current send-instance id.
        Map<String, String> headers = ApiConfig.buildHeaders(null, false);
        headers.put("Content-Type", "text/plain");
        headers.remove("Accept-Encoding");
        headers.put("Accept-Language", "en;q=1, fr;q=0.9, de;q=0.8, zh-Hans;q=0.7, zh-Hant;q=0.6, ja;q=0.5");
        IREST_Request postRequest = new IREST_Request(IREST_Request.Method.POST, url,
                headers, null);
        RestResponse response = RestClient.getInstance().execute(postRequest);
        // -1 stands for no response. Because -1 is neither 200 nor 201, the body is only read when
        // the response is non-null.
        int statusCode = -1;

        if (response != null) {
            statusCode = response.getStatusCode();
        }

        if (statusCode == HttpURLConnection.HTTP_OK ||
                statusCode == HttpURLConnection.HTTP_CREATED) {

            String returnedAsString = new String(response.getBody());
            JSONObject jsonObj = new JSONObject(returnedAsString);
            String id = jsonObj.getString("id");
            IDM_SendInstance.setCurrentSendInstanceId(id, context);

        }

        return statusCode;
    }

    @SuppressWarnings("unused")
    protected int getCampaignSendInstanceData(Context context, Bundle extras)
            throws MalformedURLException, JSONException {

        // An empty id is used when the key is missing, so both the cache lookup and the URL (base
        // + "/slugs/") use "".
        String sendInstanceId = "";

        if (extras != null && extras.containsKey("SEND_INSTANCE_ID_PARAM")) {
            sendInstanceId = extras.getString("SEND_INSTANCE_ID_PARAM");
        }

        final IDM_SendInstance.IDM_SendInstanceData cachedInstanceData
                = IDM_SendInstance.getSendInstanceContent(sendInstanceId, context);

        // On a cache hit, a 200 event is posted and no network request is made.
        if (cachedInstanceData != null) {

            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CytaTixSDKCore.eventBus.post(new CampaignSendInstanceDataRetrieved(cachedInstanceData, HttpURLConnection.HTTP_OK));
                }
            });

            return HttpURLConnection.HTTP_OK;
        }

        String relativeUrl = ApiConfig.getBaseUrl() + "/slugs/" + sendInstanceId;
        URL url = new URL(relativeUrl);
        Map<String, String> headers = ApiConfig.buildHeaders(null, false);
        headers.put("Content-Type", "text/plain");
        IREST_Request getRequest = new IREST_Request(IREST_Request.Method.GET, url,
                headers, null);

        RestResponse response = RestClient.getInstance().execute(getRequest);
        int statusCode = -1;
        if (response != null) {
            statusCode = response.getStatusCode();
        }
        String content = null;
        if (statusCode == HttpURLConnection.HTTP_OK ||
                statusCode == HttpURLConnection.HTTP_CREATED) {

            String dataReturned = new String(response.getBody());

            JSONObject jsonObj = new JSONObject(dataReturned);

            content = jsonObj.getString("content");
        }

        final IDM_SendInstance.IDM_SendInstanceData data
                = new IDM_SendInstance.IDM_SendInstanceData(sendInstanceId, content, false);
        // This final copy exists because the anonymous Runnable can only capture effectively final
        // locals.
        final int postCode = statusCode;
        // The event is posted on every network result, failures included. Content is null unless
        // the status was 200 or 201.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CytaTixSDKCore.eventBus.post(new CampaignSendInstanceDataRetrieved(data, postCode));
            }
        });
        // Only successful content is cached, with flag 0, so the next call for this id takes the
        // cache path.
        if (content != null) {

            IDM_SendInstance.cacheSendInstanceIdWithContent(context, sendInstanceId, content, 0);
        }

        return statusCode;
    }

    @SuppressWarnings("unused")
    protected int putCampaignSendInstanceData(Context context, Bundle extras)
            throws MalformedURLException, JSONException {

        String queryParam = "";
        byte[] postData = null;
        String sendInstanceId = "";

        if (extras != null) {
            if (extras.containsKey("QUERY_PARAMS")) {
                queryParam = extras.getString("QUERY_PARAMS");
            }
            if (extras.containsKey("POST_BODY")) {
                postData = extras.getByteArray("POST_BODY");
            }
            if (extras.containsKey("SEND_INSTANCE_ID_PARAM")) {
                sendInstanceId = extras.getString("SEND_INSTANCE_ID_PARAM");
            }
        }

        // QUERY_PARAMS is appended verbatim with no separator, so the value has to start with its
        // own "?".
        String relativeUrl = ApiConfig.getBaseUrl() + "/slugs/" + sendInstanceId;

        if (queryParam != null) {
            relativeUrl += queryParam;
        }

        URL url = new URL(relativeUrl);
        // The second argument is true only when a body is present.
        Map<String, String> headers = ApiConfig.buildHeaders(null, postData != null);
        headers.put("Content-Type", "text/plain");
        headers.remove("Accept-Encoding");
        IREST_Request postRequest = new IREST_Request(IREST_Request.Method.PUT, url,
                headers, postData);

        RestResponse response = RestClient.getInstance().execute(postRequest);
        int statusCode = -1;
        if (response != null) {
            statusCode = response.getStatusCode();
        }

        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) {
            String returnedAsString = new String(response.getBody());
            if (returnedAsString != null) {

                JSONObject jsonObj = new JSONObject(returnedAsString);
                // A reply without "next" throws JSONException. The id is then not stored and the
                // upload is not cached, and processAPICall returns -1.
                String nextId = jsonObj.getString("next");

                synchronized (IPR_SendInstance.class) {
                    IPR_SendInstance.nextSendInstanceId = nextId;
                }
            }

            // Caches the uploaded body with flag 1. This needs POST_BODY, because new String(null)
            // throws and that becomes -1.
            IDM_SendInstance.cacheSendInstanceIdWithContent(context, sendInstanceId,
                    new String(postData), 1);
        }

        return statusCode;
    }

    // *** Static helpers that schedule requests ***

    public static void getNewSendInstanceId() {

        Bundle extras = new Bundle();
        extras.putInt("REQUEST",
                SendInstanceRestApi.GET_SEND_ID.ordinal());

        // Each helper schedules a fresh processor; only the Bundle tells processAPICall what to
        // do.
        RestCallScheduler.schedule(CytaTixSDKCore.getContext(), new IPR_SendInstance(), extras);
    }

    public static void updateSendInstanceWithData(String sendInstanceId, String JsonData) {
        Bundle extras = new Bundle();
        extras.putInt("REQUEST",
                SendInstanceRestApi.PUT_SEND_DATA.ordinal());
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        extras.putByteArray("POST_BODY", JsonData.getBytes());
        extras.putString("SEND_INSTANCE_ID_PARAM", sendInstanceId);
        RestCallScheduler.schedule(CytaTixSDKCore.getContext(), new IPR_SendInstance(), extras);
    }

    public static void getSendInstanceData(String sendInstanceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST",
                SendInstanceRestApi.GET_SEND_DATA.ordinal());
        bundle.putString("SEND_INSTANCE_ID_PARAM", sendInstanceId);
        RestCallScheduler.schedule(CytaTixSDKCore.getContext(), new IPR_SendInstance(), bundle);
    }

    /**
     * Static synchronized, so this shares the class lock with the PUT handler's write of
     * nextSendInstanceId.
     */
    public static synchronized void consumeSendInstanceId(Context context) {
        if (TextUtils.isEmpty(IPR_SendInstance.nextSendInstanceId)) {
            // The current id is cleared first so that primeSendInstanceId finds it empty and
            // always schedules a new-id request.
            IDM_SendInstance.setCurrentSendInstanceId(null, context);
            primeSendInstanceId(context);
        } else {
            IDM_SendInstance.setCurrentSendInstanceId(IPR_SendInstance.nextSendInstanceId, context);
            // Cleared after promotion so that each "next" id becomes current only once.
            IPR_SendInstance.nextSendInstanceId = null;
        }
    }

    public static void primeSendInstanceId(Context context) {
        // Schedules a request only when no current id is stored, so repeated calls while an id
        // exists do nothing.
        if (TextUtils.isEmpty(IDM_SendInstance.getCurrentSendInstanceId(context))) {
            getNewSendInstanceId();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcelable requires this CREATOR so the processor can be rebuilt from an Intent extra.
     */
    public static final Parcelable.Creator<IPR_SendInstance> CREATOR = new Parcelable.Creator<IPR_SendInstance>() {
        @Override
        public IPR_SendInstance createFromParcel(Parcel source) {
            return new IPR_SendInstance(source);
        }

        @Override
        public IPR_SendInstance[] newArray(int size) {
            return new IPR_SendInstance[size];
        }
    };
}
