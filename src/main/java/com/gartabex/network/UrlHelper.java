package com.gartabex.network;

/**
 * Where the app's backend is: the environment and the URLs built from it.
 */
public interface UrlHelper {

    /** The backend environments the app can talk to. */
    enum Environments {
        LIVE,
        STAGE,
        STAGE_DC,
        SANDBOX
    }

    /** The full URL of an API path such as "/users". */
    String url(String path);
}
