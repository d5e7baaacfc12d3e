/*
 * Enumerates the supported games, each carrying a text name that toString returns and fromString
 * matches.
 */
package com.gartabex.messaging;

public enum GameService$Game {
    RISKYPIC("RISKYPIC");

    public String text;

    private GameService$Game(String str) {
        this.text = str;
    }

    /**
     * Scans the constants ignoring case, so "riskypic" yields RISKYPIC; a null input or no match
     * returns null.
     */
    public static GameService$Game fromString(String str) {
        if (str != null) {
            for (GameService$Game game : values()) {
                if (str.equalsIgnoreCase(game.text)) {
                    return game;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
