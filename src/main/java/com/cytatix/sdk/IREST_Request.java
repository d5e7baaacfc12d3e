package com.cytatix.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an HTTP request.
 */
final class IREST_Request {

    /**
     * HTTP methods enumeration.  See also the IREST_Request(Method, URL, Map, byte[]) constructor.
     */
    public enum Method {
        GET, POST, PUT, DELETE
    }

    private final Method method;
    private final URL url;
    private final Map<String, String> headers;
    private final byte[] body;

    public IREST_Request(Method method, URL url, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.url = url;
        // Null headers become an empty map, so getHeaders never returns null. A supplied map is
        // kept by reference, so later changes by the caller are visible, and the body array is not
        // copied either.
        this.headers = (null != headers ? headers : new HashMap<String, String>());
        this.body = body;
    }

    /**
     * @return The HTTP method used in this request.
     */
    public Method getMethod() {
        return method;
    }

    /**
     * @return The URL to which to send the request.
     */
    public URL getUrl() {
        return url;
    }

    /**
     * @return A map of header names onto header values.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * This is the body of the HTTP request.
     *
     * @return The body of the request, or null if not set.
     */
    public byte[] getBody() {
        return body;
    }
}
