/*
 * Generic holder for one HTTP exchange. Each subclass passes its body class to the constructor.
 * Every other field starts unset and is filled through the setters. isSuccess and
 * requiresAuthenticationRefresh judge the exchange by status code alone. toString joins the code,
 * message, body class and body into one debug string.
 */
package com.gartabex.network.responses;

import lib.common.util.log.DebugLog;

import java.util.List;
import java.util.Map;

// keeps the response body object and the response details accessible

public class Response<T> {
    /**
     * Marks that no server time was recorded. serverTimeStamp holds this value until
     * setServerTimeStamp is called.
     */
    public static final long TIMESTAMP_UNKNOWN = -1;
    /**
     * Set only by the constructor. Subclasses pass either a plain class or an array class such as
     * MatchContact[].class.
     */
    public final Class responseBodyClass;
    public String headerETag;
    public String headerLocation;
    public String rawResponseBody;
    public T responseBody;
    /**
     * Stays 0 until setResponseCode is called, so a fresh instance reports isSuccess false.
     */
    public int responseCode;
    public Map<String, List<String>> responseHeaders;
    public String responseMessage;
    public long serverTimeStamp = TIMESTAMP_UNKNOWN;

    public Response(Class<T> responseBodyClass) {
        this.responseBodyClass = responseBodyClass;
    }

    public String getHeaderETag() {
        return headerETag;
    }

    public String getHeaderLocation() {
        return headerLocation;
    }

    public String getRawResponseBody() {
        return rawResponseBody;
    }

    public T getResponseBody() {
        return responseBody;
    }

    public Class<T> getResponseBodyClass() {
        return responseBodyClass;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public long getResponseTimestamp() {
        return serverTimeStamp;
    }

    /**
     * Accepts only the 2xx range. For example, 200 and 204 give true, while 199, 300 and the
     * initial 0 give false.
     */
    public boolean isSuccess() {
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * Only status 401 triggers this; 403 and other codes do not.
     */
    public boolean requiresAuthenticationRefresh() {
        return responseCode == 401;
    }

    public void setHeaderETag(String headerETag) {
        this.headerETag = headerETag;
    }

    public void setHeaderLocation(String headerLocation) {
        this.headerLocation = headerLocation;
    }

    public void setRawResponseBody(String rawResponseBody) {
        this.rawResponseBody = rawResponseBody;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Stores the map reference as given. RegistrationResponse looks up its "username" header in
     * this map.
     */
    public void setResponseHeaders(Map<String, List<String>> headerFields) {
        responseHeaders = headerFields;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    @Override
    public String toString() {
        // Each label is appended directly after the previous value with no separator between them.
        StringBuilder append = DebugLog.newBuilder("responseCode: ")
                .append(responseCode)
                .append("responseMessage: ")
                .append(responseMessage)
                .append("responseBodyClass: ");

        StringBuilder append1 = append.append(responseBodyClass == null ? "null" : responseBodyClass.getName())
                .append("responseBody: ");

        // The body is printed through its own toString, and the text "null" is printed when there
        // is no body.
        StringBuilder append2 = append1.append(responseBody != null ? responseBody.toString() : "null");
        return append2.toString();
    }
}
