package com.gartabex.voice;

import core.base.api.BaseService;
import core.base.api.ServiceApi;

/**
 * The app's calling service: calls, their events and the call history.
 */
public interface CallingService extends BaseService, ServiceApi.Component {
}
