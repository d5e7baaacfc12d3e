package com.gartabex.data;

/**
 * The text of a message.
 */
public interface MessageContent {

    String getText();
}
