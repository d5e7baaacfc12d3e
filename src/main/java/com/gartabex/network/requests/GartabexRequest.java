package com.gartabex.network.requests;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A request to the app's backend: URL, HTTP method, body (sent as JSON) and extra headers.
 *
 * @param <T> the body's type
 */
public class GartabexRequest<T> {

    /** One extra request header. */
    public static class Header {
        private final String key;
        private final String value;

        public Header(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    private final String url;
    private final String method;
    private final T requestBody;
    private final boolean responsePlainText;
    private final ArrayList<Header> headers = new ArrayList<>();

    public GartabexRequest(String url, String method) {
        this(url, method, null, false, null);
    }

    public GartabexRequest(String url, String method, T requestBody) {
        this(url, method, requestBody, false, null);
    }

    /**
     * @param responsePlainText the reply is plain text, handed on as it is rather than parsed as JSON
     */
    public GartabexRequest(String url, String method, T requestBody, boolean responsePlainText, Header[] headers) {
        this.url = url;
        this.method = method;
        this.requestBody = requestBody;
        this.responsePlainText = responsePlainText;
        if (headers != null) {
            this.headers.addAll(Arrays.asList(headers));
        }
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public T getRequestBody() {
        return requestBody;
    }

    public ArrayList<Header> getHeaders() {
        return headers;
    }

    public boolean isResponsePlainText() {
        return responsePlainText;
    }
}
