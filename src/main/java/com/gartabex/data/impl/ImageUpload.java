/*
 * Pairs an uploaded image's media URL with its SMS asset value; mediaUrl maps to the JSON key
 * tinyUrl rather than to its field name.
 */
package com.gartabex.data.impl;

import com.google.gson.annotations.SerializedName;

public class ImageUpload {

    @SerializedName("tinyUrl")
    public String mediaUrl;
    @SerializedName("smsAsset")
    public String smsAsset;

    /**
     * @return the mediaUrl
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * @return the smsAsset
     */
    public String getSmsAsset() {
        return smsAsset;
    }

    public ImageUpload(String mediaUrl, String smsAsset) {
        super();
        this.mediaUrl = mediaUrl;
        this.smsAsset = smsAsset;
    }

}
