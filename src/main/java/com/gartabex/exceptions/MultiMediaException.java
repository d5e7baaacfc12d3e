package com.gartabex.exceptions;

/**
 * A media file could not be prepared for upload.
 */
public class MultiMediaException extends Exception {

    public MultiMediaException() {
    }

    public MultiMediaException(Throwable cause) {
        super(cause);
    }
}
