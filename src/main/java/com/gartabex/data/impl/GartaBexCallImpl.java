/*
 * Mutable record of one call: who the other party is, the name to show, its direction, host, rate,
 * times, pick-up id, the caller persona and whether this side ended it. getDisplayString picks the
 * best name for the call, first from the caller persona and then from the stored name. toString
 * writes every field for logging, with the caller last.
 */
package com.gartabex.data.impl;

import app.core.util.StringCrypto;
import lib.common.util.log.DebugLog;

import com.gartabex.data.GartaBexCall;
import com.gartabex.data.Persona;
import com.gartabex.data.RateData;

public class GartaBexCallImpl implements GartaBexCall {
    /**
     * Only the state, rate, times, pick-up id, caller and end flag change after construction; the
     * address, display name, direction and host are final.
     */
    public CallState callState;
    public final String otherPartyAddress;
    public final String displayName;
    public final boolean isIncomingCall;
    public RateData callingRate;
    public long startTime;
    /**
     * Not set by the constructor, so it stays 0 until setEndTime is called, while startTime is
     * given up front.
     */
    public long endTime;
    /**
     * Null until setCaller is called; getDisplayString falls back to displayName while it is null.
     */
    public Persona caller;
    public boolean terminatedBySelf;
    public final String callHost;
    public String pickUpId;

    public GartaBexCallImpl(CallState callState, String otherPartyAddress, String displayName, boolean isIncomingCall, RateData callingRate, long startTime, String pickUpId, String callHost) {
        this.callState = callState;
        this.otherPartyAddress = otherPartyAddress;
        this.displayName = displayName;
        this.isIncomingCall = isIncomingCall;
        this.callingRate = callingRate;
        this.startTime = startTime;
        this.pickUpId = pickUpId;
        this.callHost = callHost;
    }

    @Override
    public String getCallHost() {
        return callHost;
    }

    @Override
    public CallState getCallState() {
        return callState;
    }

    @Override
    public Persona getCaller() {
        return caller;
    }

    public RateData getCallingRate() {
        return callingRate;
    }

    @Override
    public String getDisplayString() {
        // Prefers the caller's display string, then displayName, then an empty string: a caller
        // whose display string is empty, with an empty displayName, gives "".
        return caller != null && !StringCrypto.isEmpty(caller.getDisplayString()) ? caller.getDisplayString() : !StringCrypto.isEmpty(displayName) ? displayName : "";
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String getOtherPartyAddress() {
        return otherPartyAddress;
    }

    @Override
    public String getPickUpId() {
        return pickUpId;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean isIncomingCall() {
        return isIncomingCall;
    }

    public boolean isTerminatedBySelf() {
        return terminatedBySelf;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    @Override
    public void setCaller(Persona caller) {
        this.caller = caller;
    }

    public void setCallingRate(RateData callingRate) {
        this.callingRate = callingRate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setPickUpId(String pickUpId) {
        this.pickUpId = pickUpId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTerminatedBySelf(boolean terminatedBySelf) {
        this.terminatedBySelf = terminatedBySelf;
    }

    @Override
    public String toString() {
        // Each string field is passed to DebugLog with a quote character and the label of the next
        // field, while numbers and flags are appended directly.
        StringBuilder builder = DebugLog.startBuilder("GartaBexCallImpl{callState=");
        builder.append(this.callState);
        builder.append(", otherPartyAddress=\'");
        DebugLog.appendValue(builder, this.otherPartyAddress, '\'', ", displayName=\'");
        DebugLog.appendValue(builder, this.displayName, '\'', ", isIncomingCall=");
        builder.append(this.isIncomingCall);
        builder.append(", terminatedBySelf=");
        builder.append(this.terminatedBySelf);
        builder.append(", pickUpId=\'");
        DebugLog.appendValue(builder, this.pickUpId, '\'', ", callHost=\'");
        DebugLog.appendValue(builder, this.callHost, '\'', ", callingRate=");
        builder.append(this.callingRate);
        builder.append(", startTime=");
        builder.append(this.startTime);
        builder.append(", endTime=");
        builder.append(this.endTime);
        builder.append(", caller=");
        // The caller persona is appended last and the brace ends the text.
        return DebugLog.appendAndClose(builder, this.caller, '}');
    }
}
