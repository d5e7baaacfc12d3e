package com.gartabex.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model interface to represent Game Messages
 *
 */
public interface GameMessage extends Message {

    /**
     * Get Receiver Url (package)
     */
    public String getReceiverUrl();

    /**
     * Get Game Id
     */
    public String getGameId();

    /**
     * Get Session Id
     */
    public String getSessionId();

    /**
     * Get Action
     */
    public Action getAction();

    /**
     * Get Image Url
     */
    public String getImageUrl();

    /**
     * Get Asset Type
     */
    public String getAssetType();

    /**
     * Get Mime Type
     */
    public String getMimeType();

    /**
     * Get Media Key
     */
    public String getMediaKey();

    /**
     * Get Receiver Asset Type
     */
    public String getReceiverAssetType();

    /**
     * Get Receiver Mime Type (package)
     */
    public String getReceiverMimeType();

    /**
     * Get reciever key
     */
    public String getReceiverKey();

    /**
     * Set message status
     */
    public void setMessageStatus(int message);

    /**
     * Game Actions
     */
    public enum Action {
        /**
         * The serialized names are the lowercase wire strings and match actionString.
         */
        @SerializedName("nudge")
        NUDGE("nudge"),
        @SerializedName("invite")
        INVITE("invite"),
        @SerializedName("accept")
        ACCEPT("accept"),
        @SerializedName("completed")
        COMPLETED("completed");

        public final String actionString;

        Action(String actionString) {
            this.actionString = actionString;
        }

        /**
         * Returning the wire string keeps fromString and toString symmetric, for example "invite"
         * round-trips to INVITE.
         */
        @Override
        public String toString() {
            return actionString;
        }

        /**
         * Return action as enum type rather than than string
         */
        public static Action fromString(String actionString) {
            if (actionString != null) {
                for (Action action : Action.values()) {
                    if (actionString.equalsIgnoreCase(action.toString())) {
                        return action;
                    }
                }
            }
            return null;
        }
    }
}
