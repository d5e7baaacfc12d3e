/*
 * Builds a request carrying the inviter and invited JIDs plus the sender's image URL and
 * encryption key, passed with the method and URL to the superclass.
 */
package com.gartabex.network.requests;

import com.google.gson.annotations.SerializedName;

public class InviteGameGartabexRequest extends GartabexRequest<InviteGameGartabexRequest.InviteGameBody> {

  public InviteGameGartabexRequest(String method, String url, InviteGameBody body) {
    super(method, url, body);
  }

  public static class InviteGameBody {

    @SerializedName("inviterJid")
    public String inviterJid;

    @SerializedName("invitedJid")
    public String invitedJid;

    @SerializedName("senderImageURL")
    public String senderImageURL;

    @SerializedName("senderEncryptionKey")
    public String senderEncryptionKey;

    /**
     * The arguments map by position onto the fields, so swapping the two JID strings at a call
     * site compiles but sends each under the other's key.
     */
    public InviteGameBody(String inviterJid, String invitedJid, String senderImageURL, String senderEncryptionKey) {
      this.inviterJid = inviterJid;
      this.invitedJid = invitedJid;
      this.senderImageURL = senderImageURL;
      this.senderEncryptionKey = senderEncryptionKey;
    }

  }

}
