package com.gartabex.configuration;

/**
 * Told when newly fetched remote configuration values have been activated.
 */
public interface FireBaseConfigurationListener {
    void onFireBaseConfigurationUpdated();
}
