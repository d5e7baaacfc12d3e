/*
 * Describes the same eleven string fields as AcceptGameResponse's body, each bound to an
 * identically named JSON key and exposed through a getter; the constructor hands the body class to
 * the superclass.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class InviteGameResponse extends Response<InviteGameResponse.InviteGameBody> {

  public InviteGameResponse() {
    super(InviteGameBody.class);
  }

  /**
   * This InviteGameBody is a distinct type from InviteGameGartabexRequest.InviteGameBody in the
   * requests package, so importing both requires qualifying one name.
   */
  public static class InviteGameBody {

    /**
     * Like every field here, it stays null when its key is absent, because none has an
     * initializer.
     */
    @SerializedName("sessionID")
    public String sessionID;

    @SerializedName("jid")
    public String jid;

    @SerializedName("gameID")
    public String gameID;

    @SerializedName("state")
    public String state;

    @SerializedName("receiverImageURL")
    public String receiverImageURL;

    @SerializedName("receiverEncryptionKey")
    public String receiverEncryptionKey;

    @SerializedName("senderImageURL")
    public String senderImageURL;

    @SerializedName("senderEncryptionKey")
    public String senderEncryptionKey;

    @SerializedName("inviterJid")
    public String inviterJid;

    @SerializedName("invitedJid")
    public String invitedJid;

    @SerializedName("userID")
    public String userID;

    /**
     * Getters return the public fields directly, so a value changed through the field is what they
     * return.
     */
    public String getGameID() {
      return gameID;
    }

    public String getInvitedJid() {
      return invitedJid;
    }

    public String getInviterJid() {
      return inviterJid;
    }

    public String getJid() {
      return jid;
    }

    public String getReceiverEncryptionKey() {
      return receiverEncryptionKey;
    }

    public String getReceiverImageURL() {
      return receiverImageURL;
    }

    public String getSenderEncryptionKey() {
      return senderEncryptionKey;
    }

    public String getSenderImageURL() {
      return senderImageURL;
    }

    public String getSessionID() {
      return sessionID;
    }

    public String getState() {
      return state;
    }

    public String getUserID() {
      return userID;
    }

  }

}
