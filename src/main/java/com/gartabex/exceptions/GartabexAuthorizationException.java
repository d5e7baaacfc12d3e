package com.gartabex.exceptions;

/**
 * The backend refused the session's ticket.
 */
public class GartabexAuthorizationException extends Exception {

    public GartabexAuthorizationException(String message) {
        super(message);
    }
}
