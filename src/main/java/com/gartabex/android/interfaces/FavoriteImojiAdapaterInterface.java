package com.gartabex.android.interfaces;

/**
 * Told by the favourites grid when a long press starts selecting and when the selection changes.
 */
public interface FavoriteImojiAdapaterInterface {
    void setupActionMode();

    void onUpdateSelectedCount(int count);
}
