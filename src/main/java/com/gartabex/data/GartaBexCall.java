package com.gartabex.data;

/**
 * A gartaBexCall is initiated when a user wants to
 * make or receive a call,
 * and is terminated when that user is disconnected.
 *
 */
public interface GartaBexCall {

    /**
     * The call direction is given both by CallType and by isIncomingCall.
     */
    public enum CallType {
        ORIGINATION,
        TERMINATION
    }

    /**
     * Call states depend on the call signaling events.
     */
    public enum CallState {

        // the state of the call is unknown
        UNKNOWN,

        // the other party has not yet been contacted
        INITIATING,

        /**
         * INITIATED sits between INITIATING and CONNECTING in declaration order, so ordinal
         * comparisons follow that sequence.
         */
        INITIATED,

        // the outgoing call is connecting,
        // ie. the other party is being contacted at this point
        CONNECTING,

        // the outgoing call is connected
        CONNECTED,

        // the incoming call is received
        INCOMING,

        // when the sip call terminates,
        // the state of the call is terminated
        TERMINATED,

        // when the sip call fails for any reason,
        // its state is failed
        FAILED
    }

    Persona getCaller();

    void setCaller(Persona caller);

    String getOtherPartyAddress();

    CallState getCallState();

    String getCallHost();

    String getPickUpId();

    void setPickUpId(String pickUpId);

    long getStartTime();

    String getDisplayString();

    public boolean isIncomingCall();
}
