/*
 * Wraps a single session ID as the body of a request, passed to the superclass with a token and
 * URL.
 */
package com.gartabex.network.requests;

import com.google.gson.annotations.SerializedName;

public class GameReplayGartabexRequest extends GartabexRequest<GameReplayGartabexRequest.Body> {

  public GameReplayGartabexRequest(String token, String url, Body body) {
    super(token, url, body);
  }

  public static class Body {

    @SerializedName("sessionID")
    public String sessionID;

    public Body(String sessionID) {
      this.sessionID = sessionID;
    }

  }

}
