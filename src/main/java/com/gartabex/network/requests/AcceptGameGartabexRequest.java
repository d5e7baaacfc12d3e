/*
 * Builds a request whose body carries a session ID plus the receiver's image URL and encryption
 * key, handed to the superclass with the method and URL.
 */
package com.gartabex.network.requests;

import com.google.gson.annotations.SerializedName;

public class AcceptGameGartabexRequest extends GartabexRequest<AcceptGameGartabexRequest.AcceptGameBody> {

  public AcceptGameGartabexRequest(String method, String url, AcceptGameBody body) {
    super(method, url, body);
  }

  public static class AcceptGameBody {

    @SerializedName("sessionID")
    public String sessionID;

    @SerializedName("receiverImageURL")
    public String receiverImageURL;

    @SerializedName("receiverEncryptionKey")
    public String receiverEncryptionKey;

    public AcceptGameBody(String sessionID, String receiverImageURL, String receiverEncryptionKey) {
      this.sessionID = sessionID;
      this.receiverImageURL = receiverImageURL;
      this.receiverEncryptionKey = receiverEncryptionKey;
    }

  }

}
