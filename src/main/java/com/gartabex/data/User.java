package com.gartabex.data;

/**
 * A signed-in user of the app.
 */
public interface User {

    String getUserId();
}
