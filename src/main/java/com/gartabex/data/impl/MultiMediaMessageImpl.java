/*
 * Message carrying a media attachment: url, SMS asset, MIME type, asset type and key. The main
 * constructor builds the text part through the base class and then derives the message type from
 * the MIME type. The copy constructor copies the fields and the already-derived type, without
 * deriving it again.
 */
package com.gartabex.data.impl;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Message;
import com.gartabex.data.MultiMediaMessage;

public class MultiMediaMessageImpl extends MessageImpl implements MultiMediaMessage {

    public String mediaUrl;
    public String smsAsset;
    public String mimeType;
    public String assetType;
    public String key;

    public MultiMediaMessageImpl(String messageId, String conversationId,
                                 ContactMethod author, String messageContent, boolean isLocalMessage,
                                 String mediaUrl, String smsAsset, String mimeType,
                                 String assetType, String key) {

        super(messageId, conversationId, author, messageContent, isLocalMessage);

        this.mediaUrl = mediaUrl;
        this.smsAsset = smsAsset;
        this.mimeType = mimeType;
        this.assetType = assetType;
        this.key = key;

        // Null or unmatched MIME types leave the NORMAL type set by the base constructor. The
        // prefix tests are case-sensitive while the gif test ignores case, so image/GIF gives
        // GIF_FILE and image/png gives PICTURE_FILE.
        if (mimeType != null) {
            if (mimeType.startsWith("image/")) {
                if (mimeType.equalsIgnoreCase("image/gif")) {
                    this.messageType = MessageType.GIF_FILE;
                } else {
                    this.messageType = MessageType.PICTURE_FILE;
                }
            } else if (mimeType.startsWith("video/")) {
                this.messageType = MessageType.VIDEO_FILE;
            } else if (mimeType.startsWith("audio/")) {
                this.messageType = MessageType.VOICE_FILE;
            }
        }
    }

    @Override
    public String getAssetType() {
        return assetType;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getSmsAsset() {
        return smsAsset;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void setSmsAsset(String smsAsset) {
        this.smsAsset = smsAsset;
    }

    /**
     * Without this override, copy would build a plain MessageImpl and drop the media fields; the
     * narrower return type lets callers keep them.
     */
    @Override
    public MultiMediaMessageImpl copy() {
        return new MultiMediaMessageImpl(this);
    }


    public MultiMediaMessageImpl(MultiMediaMessageImpl other) {
        super(other);
        this.mediaUrl = other.mediaUrl;
        this.smsAsset = other.smsAsset;
        this.mimeType = other.mimeType;
        this.assetType = other.assetType;
        this.key = other.key;
    }
}
