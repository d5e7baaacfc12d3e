/*
 * Serializable chat message identified by its message id together with its conversation id,
 * carrying author, content, timestamp, local flag, type and status. The text constructor wraps the
 * string in a MessageContentImpl, stamps the current time and sets type NORMAL; subclasses build
 * on it and may change type or timestamp afterwards. copy and the copy constructor give a shallow
 * duplicate, and equals and hashCode use only the two ids, so an edited copy still matches its
 * source.
 */
package com.gartabex.data.impl;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Message;
import com.gartabex.data.MessageContent;

import java.io.Serializable;

public class MessageImpl implements Message, Serializable {

    public String messageId;
    public String conversationId;
    public ContactMethod author;
    public MessageContent content;
    public long timestamp;
    /**
     * Defaults to true, so the no-argument constructor yields a local message.
     */
    public boolean isLocalMessage = true;
    public MessageType messageType;
    public int messageStatus;
    public String stickerGroupPackId;
    public String stickerName;

    public MessageImpl() {
    }

    public MessageImpl(
            String messageId, String conversationId,
            ContactMethod author, String messageContent, boolean isLocalMessage) {
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.author = author;
        content = new MessageContentImpl(messageContent, null);
        // Wall-clock milliseconds at creation; callers with a known send time overwrite it through
        // setTimestamp.
        timestamp = System.currentTimeMillis();
        this.isLocalMessage = isLocalMessage;
        this.messageType = MessageType.NORMAL;
    }

    public MessageImpl(MessageImpl other) {
        messageId = other.messageId;
        conversationId = other.conversationId;
        author = other.author;
        // Author and content references are shared with the source, so changing the content object
        // affects both messages.
        content = other.content;
        timestamp = other.timestamp;
        isLocalMessage = other.isLocalMessage;
        messageType = other.messageType;
        messageStatus = other.messageStatus;
        stickerGroupPackId = other.stickerGroupPackId;
        stickerName = other.stickerName;
    }

    public MessageImpl copy() {
        return new MessageImpl(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageImpl)) {
            return false;
        }

        MessageImpl message = (MessageImpl) o;

        // True only when both ids match; a message whose id or conversation id is null is equal to
        // no other instance, though it still equals itself through the reference check.
        if (message.getId() == null ||
                !message.getId().equals(messageId) || message.getConversationId() == null ||
                !message.getConversationId().equals(conversationId)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public ContactMethod getAuthor() {
        return author;
    }

    @Override
    public MessageContent getContent() {
        return content;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String getId() {
        return messageId;
    }

    @Override
    public int getMessageStatus() {
        return messageStatus;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public MessageType getType() {
        return messageType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two ids that equals compares, counting null as 0, so equal messages land
        // in the same bucket.
        int result = 17;
        result = 31 * result + (messageId == null ? 0 : messageId.hashCode());
        result = 31 * result + (conversationId == null ? 0 : conversationId.hashCode());
        return result;
    }

    public boolean isLocalMessage() {
        return isLocalMessage;
    }

    public void markAsLocal(boolean isLocal) {
        this.isLocalMessage = isLocal;
    }

    public void setAuthor(ContactMethod author) {
        this.author = author;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
