/*
 * Callback interface through which LifeLine status lookups report the latest status, a received
 * notice or a fetch failure.
 */
package com.gartabex.messaging.impl;

import com.gartabex.network.responses.GetLifeLineStatusResponse;

/**
 * Listener for LifeLine Status Callback
 */
public interface LifeLineStatusListener {

    void onLatestLifeLineStatusObtained(GetLifeLineStatusResponse.Status status);

    void onLifeStatusReceived();

    void onLifeLineStatusFetchFailure();

}
