package com.gartabex.data.impl;

import com.gartabex.data.MessageContent;

import java.io.Serializable;

/**
 * The text of a message and, for a sticker or media message, the url it names.
 */
public class MessageContentImpl implements MessageContent, Serializable {

    public String message;
    public String url;

    public MessageContentImpl() {
    }

    public MessageContentImpl(String message, String url) {
        this.message = message;
        this.url = url;
    }

    @Override
    public String getText() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
