/*
 * Carries no payload (Void); only path and method reach GartabexRequest.
 */
package com.gartabex.network.requests;

public class GetLifeLineStatusRequest extends GartabexRequest<Void> {
    public GetLifeLineStatusRequest(String path, String method) {
        super(path, method);
    }
}
