/*
 * Enumerates the states a game can be in, each with a text name that toString returns and
 * fromString parses.
 */
package com.gartabex.messaging;

public enum GameService$GameState {
    AWAITING_ACCEPTANCE("AWAITING_ACCEPTANCE"),
    INVITED("INVITED"),
    IN_PLAY("IN_PLAY"),
    CONCLUDED("CONCLUDED");

    public String text;

    private GameService$GameState(String str) {
        this.text = str;
    }

    /**
     * Matches the text of each constant in turn, ignoring case: "in_play" gives IN_PLAY, while "IN
     * PLAY" or null gives null, so callers must handle null.
     */
    public static GameService$GameState fromString(String str) {
        if (str != null) {
            for (GameService$GameState state : values()) {
                if (str.equalsIgnoreCase(state.text)) {
                    return state;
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
