package com.gartabex.npi;

/**
 * A service of the holder that releases what it holds when the holder lets it go.
 */
public interface Destroyable {
    void destroy();
}
