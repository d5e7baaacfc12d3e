package com.gartabex.data.impl;

import json.mapping.field.annotation.JsonField;

public class ImageUpload {

    /**
     * Read from and written to the JSON key "tinyUrl", not "mediaUrl".
     */
    @JsonField("tinyUrl")
    public String mediaUrl;
    @JsonField("smsAsset")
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
