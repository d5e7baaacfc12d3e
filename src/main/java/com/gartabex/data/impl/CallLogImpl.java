/*
 * Mutable call record implementing CallLog. It holds identifiers, type, duration, cost, timestamp,
 * the other party's address and contact method, and read, missed and selected flags. Identity
 * rests only on callId, so equals and hashCode ignore every other field. Two entries with the same
 * callId therefore collapse in sets and maps even when their timestamps or costs differ. Instances
 * come from the three-argument constructor or the empty one followed by setters, and setAsMissed
 * and setAsRead change the status flags.
 */
package com.gartabex.data.impl;

import com.gartabex.data.CallLog;
import com.gartabex.data.ContactMethod;

public class CallLogImpl implements CallLog {
    
    public String callId;
    
    public CallType callType;
    
    public long duration;

    public ContactMethod otherPartyContactMethod;
    
    public String otherPartyAddress;

    public long callTimeStamp;

    public String conversationId;
    
    public String id;
    
    public double cost;
    
    public boolean isMissed;
    
    public boolean isRead;

    /**
     * Starts false with either constructor, then is changed with setSelected and read with
     * isSelected.
     */
    public boolean selected = false;

    public CallLogImpl() {
    }
    
    /**
     * Only callId, callType and duration are set here; every other field keeps its default of
     * null, 0 or false until a setter runs.
     */
    public CallLogImpl(String callId, CallType callType, long duration) {
        super();
        this.callId = callId;
        this.callType = callType;
        this.duration = duration;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a CallLogImpl,
        // even with the same callId.
        if (o == null || getClass() != o.getClass()) return false;

        CallLogImpl callLog = (CallLogImpl) o;

        return callId.equals(callLog.callId);
    }

    @Override
    public String getCallId() {
        return callId;
    }

    @Override
    public long getCallTimeStamp() {
        return callTimeStamp;
    }
    
    @Override
    public CallType getCallType() {
        return callType;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public double getCost() {
        return cost;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getOtherPartyAddress() {
        return otherPartyAddress;
    }

    @Override
    public ContactMethod getOtherPartyContactMethod() {
        return otherPartyContactMethod;
    }
    
    @Override
    public boolean isMissed() {
        return isMissed;
    }
    
    @Override
    public boolean isRead() {
        return isRead;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setAsMissed(boolean isMissed) {
        this.isMissed = isMissed;
    }
    
    @Override
    public void setAsRead(boolean isRead) {
        this.isRead = isRead;
    }
    
    /**
     * Hashes only callId, matching equals, so callId must not change while the object sits in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return callId.hashCode();
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallTimeStamp(long callTimeStamp) {
        this.callTimeStamp = callTimeStamp;
    }
    
    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public void setOtherPartyAddress(String otherPartyAddress) {
        this.otherPartyAddress = otherPartyAddress;
    }

    public void setOtherPartyContactMethod(ContactMethod otherPartyContactMethod) {
        this.otherPartyContactMethod = otherPartyContactMethod;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
