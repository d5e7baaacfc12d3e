package com.gartabex.data;

/**
 * The rate a call is charged at.
 */
public interface RateData {
}
