package com.gartabex.android.interfaces;

/**
 * The host of the multimedia menu: receives the sticker or GIF the user picked, by URL.
 */
public interface MultiMediaMenuInterface {
    void onImojiStickerSelected(String url, String contentId, String mimeType);
}
