package com.gartabex.data;

/**
 * One of a user's identities.
 */
public interface Persona {

    String getSex();
}
