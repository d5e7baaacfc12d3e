package com.gartabex.network.responses;

/**
 * The body is read as a plain String (String.class). The enum below is not tied to that parse
 * here.
 */
public class ChangePasswordResponse extends Response<String> {

    public ChangePasswordResponse() {
        super(String.class);
    }

    public enum ChangePassword {
        SUCCESSFUL,
        INVALID_PASSWORD,
        PASSWORD_DID_NOT_MATCH
    }
}
