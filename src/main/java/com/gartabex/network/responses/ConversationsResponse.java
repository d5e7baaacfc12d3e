/*
 * Describes the conversation history response. The parent is given ConversationHistory as the body
 * class; its "_embedded" object holds MessageData, which lists Message records, each carrying its
 * own MessageParty array. Fields are named after their JSON keys, apart from data, which
 * SerializedName binds to "_embedded". Beyond plain getters, Message classifies itself by
 * messageType, using GameService$Game to recognise game messages.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import com.gartabex.messaging.GameService$Game;

import java.util.Arrays;

public class ConversationsResponse extends Response<ConversationsResponse.ConversationHistory> {

    public ConversationsResponse() {
        super(ConversationHistory.class);
    }

    /**
     * Per-recipient delivery state of a message, keyed by jid, with sender, delivery, read and
     * deletion flags.
     */
    public static class MessageParty {
        public long created;
        public boolean isDeleted;
        public boolean isDelivered;
        public boolean isRead;
        public boolean isSender;
        public String jid;
        public long updated;

        public long getCreated() {
            return created;
        }

        public String getJid() {
            return jid;
        }

        public long getUpdated() {
            return updated;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public boolean isDelivered() {
            return isDelivered;
        }

        public boolean isRead() {
            return isRead;
        }

        public boolean isSender() {
            return isSender;
        }
    }

    public static class Message {

        /**
         * Prefix that messageType must start with, matched case-sensitively, before isGameMessage
         * looks up the game name.
         */
        public static final String GAME          = "GAME_";
        public static final String USER_MESSAGE  = "USER";
        /**
         * Compared with messageType ignoring case in isGroupMMSMessage.
         */
        public static final String GROUP_MMS_MESSAGE  = "GROUP_MMS";
        public static final String NPCONVO_MESSAGE = "NPCONVO";

        public String body;
        public String conversationId;
        public long created;
        public String fromJid;

        public String id;
        public String mediaAssetType;
        public String mediaKey;
        public String mediaMimeType;
        public String mediaSmsURL;
        public String mediaURL;
        public MessageParty[] messageParties;
        public String messageType;
        public String msgId;

        public String getBody() {
            return body;
        }

        public String getConversationId() {
            return conversationId;
        }

        public long getCreated() {
            return created;
        }

        public String getFromJid() {
            return fromJid;
        }

        public String getId() {
            return id;
        }

        public String getMediaAssetType() {
            return mediaAssetType;
        }

        public String getMediaKey() {
            return mediaKey;
        }

        public String getMediaMimeType() {
            return mediaMimeType;
        }

        public String getMediaSmsURL() {
            return mediaSmsURL;
        }

        public String getMediaURL() {
            return mediaURL;
        }

        public MessageParty[] getMessageParties() {
            return messageParties;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getMsgId() {
            return msgId;
        }

        //Utility methods
        public boolean isGameMessage() {
            boolean result = false;
            if (getMessageType() != null && getMessageType().startsWith(GAME)) {
                String[] array = getMessageType().split("_");
                if (array.length == 2) {
                    String game = array[1];
                    if (GameService$Game.fromString(game) != null) {
                        result = true;
                    }
                }
            }

            return result;
        }

        /**
         * A null messageType gives false, and "group_mms" matches as well as "GROUP_MMS".
         */
        public boolean isGroupMMSMessage() {
            boolean result = false;
            if (getMessageType() != null && getMessageType().equalsIgnoreCase(GROUP_MMS_MESSAGE)) {
                result = true;
            }

            return result;
        }

        @Override
        public String toString() {
            // messageParties is printed through Arrays.toString, which shows each party through
            // its own toString. MessageParty does not override toString, so its entries appear as
            // class name and hash.
            return "Message{" +
                    "body='" + body + '\'' +
                    ", fromJid='" + fromJid + '\'' +
                    ", messageParties=" + Arrays.toString(messageParties) +
                    ", msgId='" + msgId + '\'' +
                    ", id='" + id + '\'' +
                    ", conversationId='" + conversationId + '\'' +
                    ", mediaMimeType='" + mediaMimeType + '\'' +
                    ", mediaURL='" + mediaURL + '\'' +
                    ", mediaSmsURL='" + mediaSmsURL + '\'' +
                    ", mediaKey='" + mediaKey + '\'' +
                    ", mediaAssetType='" + mediaAssetType + '\'' +
                    ", created=" + created +
                    ", messageType='" + messageType + '\'' +
                    '}';
        }
    }

    public static class MessageData {
        /**
         * Null when the embedded object lacks a messages array.
         */
        public Message[] messages;

        public Message[] getMessages() {
            return messages;
        }
    }

    public static class ConversationHistory {

        /**
         * Without an "_embedded" key in the JSON, data stays null and getData returns null.
         */
        @SerializedName(value = "_embedded")
        public MessageData data;

        public MessageData getData() {
            return data;
        }
    }
}
