/*
 * Describes a game-session body: string identifiers for session, game, conversation, user and JID,
 * a state string and an updated number, bound by Gson through @SerializedName keys.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class FindGameBySessionResponse extends Response<FindGameBySessionResponse.GameSessionBody> {

  public FindGameBySessionResponse() {
    super(GameSessionBody.class);
  }

  public static class GameSessionBody {

    @SerializedName("sessionID")
    public String sessionID;

    @SerializedName("gameID")
    public String gameID;

    @SerializedName("conversationID")
    public String conversationID;

    @SerializedName("state")
    public String state;

    @SerializedName("userID")
    public String userID;

    @SerializedName("jid")
    public String jid;

    /**
     * A primitive long, so an absent "updated" key reads as 0 rather than null, and callers cannot
     * tell a missing value from zero.
     */
    @SerializedName("updated")
    public long updated;

    public String getConversationID() {
      return conversationID;
    }

    public String getGameID() {
      return gameID;
    }

    public String getJid() {
      return jid;
    }

    public String getSessionID() {
      return sessionID;
    }

    public String getState() {
      return state;
    }

    public long getUpdated() {
      return updated;
    }

    public String getUserID() {
      return userID;
    }

  }

}
