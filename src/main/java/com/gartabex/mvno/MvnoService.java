package com.gartabex.mvno;

import app.core.api.NextPlusApi;

public interface MvnoService extends NextPlusApi.ApiService {
    /**
     * This enum has no text field, so name() is its only string form.
     */
    public static enum CodeStatus {
        ACTIVE,
        REDEEMED,
        INACTIVE,
        UNKNOWN;

        private CodeStatus(){
        }
    }

}
