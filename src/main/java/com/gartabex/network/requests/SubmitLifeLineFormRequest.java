package com.gartabex.network.requests;

import com.gartabex.data.LifeLineFormBody;

/**
 * The LifeLineFormBody is handed to GartabexRequest as the request payload.
 */
public class SubmitLifeLineFormRequest extends GartabexRequest<LifeLineFormBody> {
    public SubmitLifeLineFormRequest(String path, String method, LifeLineFormBody body) {
        super(path, method, body);
    }
}
