package com.gartabex.android.interfaces;

/**
 * Implemented by the screen that hosts the contact lists (favourites and most contacted).
 */
public interface ContactListInterface {
}
