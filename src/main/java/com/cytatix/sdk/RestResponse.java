package com.cytatix.sdk;

/**
 * Status and body of one answered {@link IREST_Request}.
 */
final class RestResponse {

    private final int statusCode;
    private final byte[] body;

    RestResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    int getStatusCode() {
        return statusCode;
    }

    byte[] getBody() {
        return body;
    }
}
