package com.gartabex.multimedia;

/**
 * Loads and uploads the app's media.
 */
public interface ImageLoaderService {

    /** The kinds of media asset the backend stores. */
    enum MultiMediaAssetType {
        Message,
        WalkieTalkie,
        Stickers,
        StickersLol
    }
}
