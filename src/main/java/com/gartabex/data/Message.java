/*
 * Read-only view of a chat message: its ids, author, content, time, type and a status code from
 * the MESSAGE_STATUS_ constants.
 */
package com.gartabex.data;

public interface Message {

    /**
     * Status codes run from 1 to 10 as plain ints, so nothing in the type stops getMessageStatus
     * from returning a value outside them.
     */
    public static final int MESSAGE_STATUS_SENT = 1;
    public static final int MESSAGE_STATUS_SENDING = 2;
    public static final int MESSAGE_STATUS_SENDING_FAILED = 3;
    public static final int MESSAGE_STATUS_RECEIVED = 4;
    public static final int MESSAGE_STATUS_RECEIVED_AND_READ = 5;
    public static final int MESSAGE_STATUS_DELIVERED = 6;
    public static final int MESSAGE_STATUS_COMPOSING = 7;
    public static final int MESSAGE_STATUS_READ = 8;
    public static final int MESSAGE_STATUS_UNKNOWN = 9;
    public static final int MESSAGE_STATUS_POLICY_ERROR = 10;

    public enum MessageType {
        NORMAL,
        PICTURE_FILE,
        GIF_FILE,
        VIDEO_FILE,
        VOICE_FILE,
        GAME
    }

    String getId();

    String getConversationId();

    ContactMethod getAuthor();

    MessageContent getContent();

    long getTimestamp();

    MessageType getType();

    int getMessageStatus();

}
