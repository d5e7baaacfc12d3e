/*
 * Builds a request whose body names a session, a JID and a state string, handed to the superclass
 * with the method and URL.
 */
package com.gartabex.network.requests;

import com.google.gson.annotations.SerializedName;

public class UpdateGameGartabexRequest extends GartabexRequest<UpdateGameGartabexRequest.UpdateGameBody> {

  public UpdateGameGartabexRequest(String method, String url, UpdateGameBody body) {
    super(method, url, body);
  }

  public static class UpdateGameBody {

    @SerializedName("sessionID")
    public String sessionID;

    @SerializedName("jid")
    public String jid;

    /**
     * The state is sent as a free-form string; nothing here checks its value.
     */
    @SerializedName("state")
    public String state;

    public UpdateGameBody(String sessionID, String jid, String state) {
      this.sessionID = sessionID;
      this.jid = jid;
      this.state = state;
    }

  }

}
