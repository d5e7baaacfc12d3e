/*
 * Registration reply whose body holds a success flag. The user credential is read from the
 * "username" response header, not from the body.
 */
package com.gartabex.network.responses;

public class RegistrationResponse extends Response<RegistrationResponse.RegistrationResponseData> {
    public RegistrationResponse() {
        super(RegistrationResponseData.class);
    }

    public static class RegistrationResponseData {
        public boolean isSuccess;

        public boolean isSuccess() {
            return isSuccess;
        }

    }

    /**
     * Returns the first value listed under "username", or null when there are no headers or no
     * such key. An empty value list throws IndexOutOfBoundsException.
     */
    public String getUserCredential() {
        if (getResponseHeaders() != null && getResponseHeaders().get("username") != null) {
            return getResponseHeaders().get("username").get(0);
        } else {
            return null;
        }

    }

}
