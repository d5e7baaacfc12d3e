package com.gartabex.billing;

import com.gartabex.network.requests.GartabexRequest;

/**
 * Builds the server request that redeems a code of a given type.
 */
public interface RedeemCodeFactory {

    GartabexRequest getRequestFactory(int codeType, String code);
}
