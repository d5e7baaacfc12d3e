/*
 * Defines a request with a Void body type that forwards the URL, HTTP method, plain-text flag and
 * headers to GartabexRequest, passing null as the body.
 */
package com.gartabex.network.impl;

import com.gartabex.network.requests.GartabexRequest;

public class FetchEmojitonesGartabexRequest extends GartabexRequest<Void> {
    public FetchEmojitonesGartabexRequest(String requestUrl, String httpMethod, Object requestBody, boolean isOutgoingPlainText, Header[] headers) {
        super(requestUrl, httpMethod, null, isOutgoingPlainText, headers);
    }
}
