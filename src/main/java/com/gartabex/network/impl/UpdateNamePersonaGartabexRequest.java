/*
 * Defines a request whose body is an UpdateNamePersonaImpl, forwarding the URL, method, body,
 * plain-text flag and headers unchanged to GartabexRequest. Its protected constructor limits
 * creation to this package and subclasses.
 */
package com.gartabex.network.impl;

import com.gartabex.data.impl.UpdateNamePersonaImpl;
import com.gartabex.network.requests.GartabexRequest;

public class UpdateNamePersonaGartabexRequest extends GartabexRequest<UpdateNamePersonaImpl>{
    protected UpdateNamePersonaGartabexRequest(String requestUrl, String httpMethod, UpdateNamePersonaImpl requestBody, boolean isOutgoingPlainText, Header[] headers) {
        super(requestUrl, httpMethod, requestBody, isOutgoingPlainText, headers);
    }
}
