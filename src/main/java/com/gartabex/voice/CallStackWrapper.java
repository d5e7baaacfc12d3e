/*
 * Declares a call-stack service component with three audio output routes and an empty
 * CallStackMarker interface.
 */
package com.gartabex.voice;

import core.base.api.BaseService;
import core.base.api.ServiceApi;

public interface CallStackWrapper extends BaseService, ServiceApi.Component {

    public enum AudioSource {
        EARPIECE,
        SPEAKER,
        BLUETOOTH
    }

    public interface CallStackMarker {
    }
}
