/*
 * Describes the call history response. The parent is given CallHistory as the body class; its
 * "_embedded" object holds CallLogData, which lists VoiceCall records, each with its own
 * VoiceCallParty array. Fields are named after their JSON keys, except data, which SerializedName
 * binds to "_embedded". Getters return the fields as stored. Absent arrays and strings stay null
 * and numbers and flags stay 0 or false, so callers walking the chain must check each level.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class CallLogResponse extends Response<CallLogResponse.CallHistory> {

    public CallLogResponse() {
        super(CallHistory.class);
    }

    /**
     * One participant entry of a call, keyed by jid, with flags for caller role, deletion and read
     * state.
     */
    public static class VoiceCallParty {
        public String conversationId;
        public long created;
        public boolean isCaller;
        public boolean isDeleted;
        public boolean isRead;
        public String jid;
        public long updated;

        public String getConversationId() {
            return conversationId;
        }

        public long getCreated() {
            return created;
        }

        public String getJid() {
            return jid;
        }

        public long getUpdated() {
            return updated;
        }

        public boolean isCaller() {
            return isCaller;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public boolean isRead() {
            return isRead;
        }
    }

    /**
     * One call record. Cost is a double, and created, updated and duration are longs; all are read
     * as given, with no unit conversion here.
     */
    public static class VoiceCall {
        public String callId;
        public String conversationId;
        public double cost;
        public long created;
        public long duration;
        public String id;
        public boolean isMissed;
        public String mediaAssetType;
        public String mediaKey;
        public String mediaMimeType;
        public String mediaUrl;
        public String messageType;
        public long updated;
        public VoiceCallParty[] voiceCallParties;

        public String getCallid() {
            return callId;
        }

        public String getConversationId() {
            return conversationId;
        }

        public double getCost() {
            return cost;
        }

        public long getCreated() {
            return created;
        }

        public long getDuration() {
            return duration;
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

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getMessageType() {
            return messageType;
        }

        public long getUpdated() {
            return updated;
        }

        public VoiceCallParty[] getVoiceCallParties() {
            return voiceCallParties;
        }

        /**
         * Exposes the isMissed field under a different method name.
         */
        public boolean isMissedCall() {
            return isMissed;
        }
    }

    public static class CallLogData {
        public VoiceCall[] voiceCalls;

        public VoiceCall[] getVoiceCalls() {
            return voiceCalls;
        }
    }

    /**
     * SerializedName binds data to the "_embedded" key; without that key data stays null and
     * getData returns null.
     */
    public static class CallHistory {

        @SerializedName(value = "_embedded")
        public CallLogData data;

        public CallLogData getData() {
            return data;
        }
    }
}
