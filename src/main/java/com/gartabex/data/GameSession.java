/*
 * Snapshot of one game session in a conversation: its ids, the game, its current state and an
 * update time. Every field except gameState is final. Equality and hashing use only sessionId,
 * game and gameState.
 */
package com.gartabex.data;

import com.gartabex.messaging.GameService$Game;
import com.gartabex.messaging.GameService$GameState;

public class GameSession {

    public final String sessionId;
    public final String userId;
    public final String jid;
    public final String conversationId;
    public final GameService$Game game;
    public GameService$GameState gameState;
    public final long updated;

    /**
     * conversationId comes before jid here, unlike the field order; swapping those two string
     * arguments still compiles.
     */
    public GameSession(String sessionId, String userId, String conversationId, String jid, GameService$Game game, GameService$GameState gameState, long updated) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.conversationId = conversationId;
        this.jid = jid;
        this.game = game;
        this.gameState = gameState;
        this.updated = updated;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getJid() {
        return jid;
    }

    public GameService$Game getGame() {
        return game;
    }

    public GameService$GameState getGameState() {
        return gameState;
    }

    public long getUpdated() {
        return updated;
    }

    /**
     * Changing gameState changes hashCode, so a session used as a key in a hash-based set or map
     * must be taken out before this call and put back after.
     */
    public void setGameState(GameService$GameState gameState) {
        this.gameState = gameState;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || GameSession.class != obj.getClass()) {
            return false;
        }

        GameSession gameSession = (GameSession) obj;

        // Two sessions with the same id, game and state compare equal even with different users or
        // update times; all three compared fields must be non-null here, or equals throws.
        return sessionId.equals(gameSession.sessionId) && game.equals(gameSession.game) && gameState.equals(gameSession.gameState);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(sessionId, game, gameState);
    }

}
