/*
 * Response whose body carries one URL. It is read from the JSON key "url" into webViewUrl and
 * returned by getWebViewUrl.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class RedeemCodeResponse extends Response<RedeemCodeResponse.RedeemCodeSuccessInformation> {

    public RedeemCodeResponse() {
        super(RedeemCodeSuccessInformation.class);
    }

    public static class RedeemCodeSuccessInformation {

        @SerializedName("url")
        public String webViewUrl;

        public String getWebViewUrl() {
            return webViewUrl;
        }
    }
}
