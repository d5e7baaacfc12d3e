/*
 * Declares a service component interface whose only member is the nested CodeStatus enum of four
 * states.
 */
package com.gartabex.mvno;

import core.base.api.ServiceApi;

public interface MvnoService extends ServiceApi.Component {
    public static enum CodeStatus {
        ACTIVE,
        REDEEMED,
        INACTIVE,
        UNKNOWN;

        private CodeStatus(){
        }
    }

}
