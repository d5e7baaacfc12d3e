package com.gartabex.ads;

/**
 * What an earning call carries from the screen that makes it (its context and activity); the
 * earning networks cast it to the app's implementation.
 */
public interface EarningCookie {
}
