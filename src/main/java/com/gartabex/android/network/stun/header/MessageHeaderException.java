package com.gartabex.android.network.stun.header;

/**
 * An Exception thrown when something goes wrong while dealing with MessageHeader.
 * 
 * It is thrown with a String to explain the type of exception that has occurred. There are classes
 * that extend this, but for the most part this is just a generic exception that is thrown.
 * 
 * @see MessageHeaderParsingException.java
 * 
 *
 */
public class MessageHeaderException extends Exception {
	
    /**
     * Kept fixed so serialized instances stay readable after the class changes.
     */
    public static final long serialVersionUID = 3689066248944103737L;

    /**
     * No cause is chained; only the reason is kept.
     */
    public MessageHeaderException(String reason) {
        super(reason);
    }
}
