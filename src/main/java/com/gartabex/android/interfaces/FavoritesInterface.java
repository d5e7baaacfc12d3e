package com.gartabex.android.interfaces;

/**
 * Implemented by the screen that hosts the favourites.
 */
public interface FavoritesInterface {
}
