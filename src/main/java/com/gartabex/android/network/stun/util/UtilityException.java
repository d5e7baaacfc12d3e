package com.gartabex.android.network.stun.util;

/**
 * An Exception thrown when something goes wrong while dealing with Utilities
 * 
 * It is thrown with a String to explain the type of exception that has occurred.
 *
 */
public class UtilityException extends Exception {
	
    /**
     * Kept fixed so serialized instances stay readable after the class changes.
     */
    public static final long serialVersionUID = 3545800974716581680L;

    public UtilityException(String reason) {
        super(reason);
    }
}
