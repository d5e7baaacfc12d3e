/*
 * Plain holder for one emoji tone: its id, unicode text, and asset and audio URLs. It is filled
 * either through the setters or by copying a fetch-response entry in fromEmojiUrl.
 */
package com.gartabex.data;

import com.gartabex.network.responses.FetchEmojitonesResponse;

public class Emojitone {

    /**
     * Fields are public as well as behind setters, so either path can change them.
     */
    public String id;
    public String unicode;
    public String assetUrl;
    public String audioUrl;

    /**
     * Copies the response entry's four getters one to one; a null emojiUrl throws
     * NullPointerException at the first getter call.
     */
    public static Emojitone fromEmojiUrl(FetchEmojitonesResponse.EmojitonesBody.EmojiUrl emojiUrl) {
        Emojitone emotone = new Emojitone();
        emotone.setId(emojiUrl.getEmojiId());
        emotone.setUnicode(emojiUrl.getEmojiUnicode());
        emotone.setAssetUrl(emojiUrl.getEmojiAsset());
        emotone.setAudioUrl(emojiUrl.getEmojiAudioUrl());
        return emotone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
