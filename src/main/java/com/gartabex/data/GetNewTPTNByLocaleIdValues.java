package com.gartabex.data;

/**
 * The values of a request for a new number in a locale.
 */
public interface GetNewTPTNByLocaleIdValues {

    String getLocaleId();
}
