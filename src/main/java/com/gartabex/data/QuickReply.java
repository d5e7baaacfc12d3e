/*
 * Serializable bundle of one message for a quick reply: conversation and message ids, title, text,
 * timestamp and the sender's persona.
 */
package com.gartabex.data;

import java.io.Serializable;

public class QuickReply implements Serializable {


    public String conversationId;
    public String messageId;
    public String messageTitle;
    public String messageText;
    public long messageTimeStamp;
    /**
     * Java serialization of a QuickReply also writes senderPersona, so the object it points to
     * must itself be Serializable or writeObject throws NotSerializableException.
     */
    public Persona senderPersona;

    /**
     * Title comes before text, and both are strings, so swapping them still compiles.
     */
    public QuickReply(String conversationId, String messageId, String messageTitle, String messageText,long messageTimeStamp, Persona senderPersona ) {
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.messageTitle = messageTitle;
        this.messageText = messageText;
        this.messageTimeStamp = messageTimeStamp;
        this.senderPersona = senderPersona;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public long getMessageTimeStamp() {
        return messageTimeStamp;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public Persona getSenderPersona() { return senderPersona; }
}
