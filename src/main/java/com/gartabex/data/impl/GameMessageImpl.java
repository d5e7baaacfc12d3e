/*
 * Extends the base chat message with game data: an action, game and session ids, an image with its
 * media key, MIME type and asset type, and a separate receiver-side URL, key, asset type and MIME
 * type. SerializedName annotations fix the JSON keys for these fields. Three constructors build it
 * from explicit values or from another GameMessage; each passes the common chat fields to
 * MessageImpl and sets the message type to GAME. A fourth constructor copies an existing instance
 * and backs copy().
 */
package com.gartabex.data.impl;

import com.google.gson.annotations.SerializedName;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.GameMessage;
import com.gartabex.data.Message;

public class GameMessageImpl extends MessageImpl implements GameMessage {

    /**
     * The JSON key names are pinned by SerializedName, so renaming these fields does not change
     * the serialized form.
     */
    @SerializedName("action")
    public Action action;
    @SerializedName("gameId")
    public String gameId;
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("mediaKey")
    public String mediaKey;
    @SerializedName("mimeType")
    public String mimeType;
    @SerializedName("assetType")
    public String assetType;
    /**
     * Receiver-side fields are separate from the sender-side imageUrl and mediaKey; they are
     * filled by the first, third and copy constructors and, for URL and key only, by the setters.
     */
    @SerializedName("receiverUrl")
    public String receiverUrl;
    @SerializedName("receiverKey")
    public String receiverKey;
    @SerializedName("receiverAssetType")
    public String receiverAssetType;
    @SerializedName("receiverMimeType")
    public String receiverMimeType;


    /**
     * Takes the action and the receiver fields from the arguments and every other game field from
     * newGameMessage, so newGameMessage's own receiver values are ignored; newGameMessage must be
     * non-null.
     */
    public GameMessageImpl(Action actionToSet, String conversationIdToSet, String contentToSet, ContactMethod fromCmToSet,
                           String jsonPayloadToSet, boolean chatDirectionToSet, GameMessage newGameMessage,
                           String receiverUrl, String receiverKey, String receiverAssetType, String receiverMimeType) {
        super(conversationIdToSet, contentToSet, fromCmToSet, jsonPayloadToSet, chatDirectionToSet);
        this.action = actionToSet;
        this.gameId = newGameMessage.getGameId();
        this.sessionId = newGameMessage.getSessionId();
        this.imageUrl = newGameMessage.getImageUrl();
        this.mediaKey = newGameMessage.getMediaKey();
        this.mimeType = newGameMessage.getMimeType();
        this.assetType = newGameMessage.getAssetType();
        this.receiverUrl = receiverUrl;
        this.receiverKey = receiverKey;
        this.receiverAssetType = receiverAssetType;
        this.receiverMimeType = receiverMimeType;
        // Assigned after super(...) returns, so the object holds GAME whatever the base
        // constructor set.
        this.messageType = Message.MessageType.GAME;
    }

    /**
     * Built from explicit values; the four receiver fields are not assigned and stay null.
     */
    public GameMessageImpl(Action actionToSet, String conversationIdToSet, String contentToSet, ContactMethod fromCmToSet,
                           String jsonPayloadToSet, boolean chatDirectionToSet, String GameId, String SessionId, String imageUrl,
                           String mediaKey, String assetType, String mimeType) {
        super(conversationIdToSet, contentToSet, fromCmToSet, jsonPayloadToSet, chatDirectionToSet);
        this.action = actionToSet;
        this.gameId = GameId;
        this.sessionId = SessionId;
        this.imageUrl = imageUrl;
        this.mediaKey = mediaKey;
        this.messageType = Message.MessageType.GAME;
        this.mimeType = mimeType;
        this.assetType = assetType;
    }

    /**
     * Copies every game field, action and receiver fields included, from gameMessageToSet, while
     * the conversation id, content, sender, payload and direction come from the other arguments.
     */
    public GameMessageImpl(String conversationIdToSet, String contentToSet, ContactMethod fromCmToSet, String jsonPayloadToSet, boolean chatDirectionToSet, GameMessage gameMessageToSet) {
        super(conversationIdToSet, contentToSet, fromCmToSet, jsonPayloadToSet, chatDirectionToSet);
        this.action = gameMessageToSet.getAction();
        this.gameId = gameMessageToSet.getGameId();
        this.sessionId = gameMessageToSet.getSessionId();
        this.imageUrl = gameMessageToSet.getImageUrl();
        this.mediaKey = gameMessageToSet.getMediaKey();
        this.receiverUrl = gameMessageToSet.getReceiverUrl();
        this.receiverKey = gameMessageToSet.getReceiverKey();
        this.assetType = gameMessageToSet.getAssetType();
        this.mimeType = gameMessageToSet.getMimeType();
        this.receiverAssetType = gameMessageToSet.getReceiverAssetType();
        this.receiverMimeType = gameMessageToSet.getReceiverMimeType();
        this.messageType = Message.MessageType.GAME;
    }
    /**
     * @return the assetType
     */
    @Override
    public String getAssetType() {
        return assetType;
    }

    /**
     * @return the mimeType
     */
    @Override
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return the action
     */
    @Override
    public Action getAction() {
        return action;
    }

    /**
     * @return the gameId
     */
    @Override
    public String getGameId() {
        return gameId;
    }

    /**
     * @return the sessionId
     */
    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return the imageUrl
     */
    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl
     *        the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return the mediaKey
     */
    @Override
    public String getMediaKey() {
        return mediaKey;
    }

    @Override
    public String getReceiverUrl() {
        return receiverUrl;
    }

    /**
     * @param mediaKey
     *        the mediaKey to set
     */
    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    @Override
    public void setMessageStatus(int status) {
        messageStatus = status;
    }

    public void setReceiverUrl(String receiverUrl) {
        this.receiverUrl = receiverUrl;
    }

    @Override
    public String getReceiverKey() {
        return receiverKey;
    }

    public void setReceiverKey(String receiverKey) {
        this.receiverKey = receiverKey;
    }

    @Override
    public String getReceiverAssetType() {
        return receiverAssetType;
    }

    @Override
    public String getReceiverMimeType() {
        return receiverMimeType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Covariant return type, so callers get a GameMessageImpl without a cast; delegates to the
     * copy constructor.
     */
    @Override
    public GameMessageImpl copy() {
        return new GameMessageImpl(this);
    }

    /**
     * super(original) handles the base message state; the eleven game fields are then read through
     * their getters, so the copy shares the original's String and Action references.
     */
    public GameMessageImpl(GameMessageImpl original) {
        super(original);
        this.action = original.getAction();
        this.gameId = original.getGameId();
        this.sessionId = original.getSessionId();
        this.imageUrl = original.getImageUrl();
        this.mediaKey = original.getMediaKey();
        this.mimeType = original.getMimeType();
        this.assetType = original.getAssetType();
        this.receiverUrl = original.getReceiverUrl();
        this.receiverKey = original.getReceiverKey();
        this.receiverAssetType = original.getReceiverAssetType();
        this.receiverMimeType = original.getReceiverMimeType();
    }
}
