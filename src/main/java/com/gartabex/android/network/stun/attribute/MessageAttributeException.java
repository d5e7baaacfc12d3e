package com.gartabex.android.network.stun.attribute;

/**
 * An Exception thrown when something goes wrong while dealing with MessageAttributes.
 * 
 * It is thrown with a String to explain the type of exception that has occurred. There are classes
 * that extend this, but for the most part this is just a generic exception that is thrown.
 * 
 * @see MessageAttributeParsingException.java
 * @see UnknownMessageAttributeException.java
 *
 */
public class MessageAttributeException extends Exception {
	
    /**
     * Kept fixed so serialized instances stay readable after the class changes.
     */
    public static final long serialVersionUID = 3258131345099404850L;

    /**
     * The reason becomes the exception's message.
     */
    public MessageAttributeException(String reason) {
        super(reason);
    }
}
