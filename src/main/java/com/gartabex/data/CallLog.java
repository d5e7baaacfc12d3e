/*
 * Mutable record of one call in the history: time, type, duration, cost, the other party's address
 * and contact method, read, missed and selected flags, and links to a conversation and call id.
 */
package com.gartabex.data;

public interface CallLog {

    enum CallType {
        INCOMING,
        OUTGOING,
        MISSED,
        VOICEMAIL
    }

    String getId();

    long getCallTimeStamp();

    void setCallTimeStamp(long timestamp);

    CallType getCallType();

    void setCallType(CallType callType);

    long getDuration();

    void setDuration(long duration);

    double getCost();

    void setCost(double cost);

    String getOtherPartyAddress();

    void setOtherPartyAddress(String jid);

    ContactMethod getOtherPartyContactMethod();

    void setOtherPartyContactMethod(ContactMethod contactMethod);

    boolean isSelected();

    void setSelected(boolean isSlected);

    boolean isRead();

    void setAsRead(boolean isRead);

    /**
     * isMissed is a flag of its own beside CallType.MISSED, and the interface does not tie the two
     * together.
     */
    boolean isMissed();

    void setAsMissed(boolean isMissed);

    String getConversationId();

    void setConversationId(String conversationId);

    String getCallId();

    void setCallId(String callID);

    void setId(String callid);

}
