package com.gartabex.data;

/**
 * A message carrying a picture, GIF, video or voice note.
 */
public interface MultiMediaMessage extends Message {

    String getMediaUrl();

    String getSmsAsset();

    String getMimeType();

    String getAssetType();

    String getKey();

    void setKey(String key);

    void setMediaUrl(String mediaUrl);

    void setSmsAsset(String smsAsset);
}
