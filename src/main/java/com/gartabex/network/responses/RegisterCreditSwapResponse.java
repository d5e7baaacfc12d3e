/*
 * Response whose body holds only a status string, taken from the JSON key "status". There is no
 * getter, so callers read the field directly.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class RegisterCreditSwapResponse extends Response<RegisterCreditSwapResponse.ResponseStatus> {

    public RegisterCreditSwapResponse() {
        super(RegisterCreditSwapResponse.ResponseStatus.class);
    }

    public static class ResponseStatus {

        @SerializedName("status")
        public String status;

    }
}
