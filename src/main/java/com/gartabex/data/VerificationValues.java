package com.gartabex.data;

/**
 * The values of a verification request.
 */
public interface VerificationValues {

    String getUser();

    String getValue();

    String getVerifcationType();
}
