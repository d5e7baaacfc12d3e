package com.gartabex.android.network.stun.attribute;

/**
 * An Exception thrown when a message attribute is found to be unknown.
 *
 */
public class UnknownMessageAttributeException extends MessageAttributeParsingException {

    public static final long serialVersionUID = 5375193544145543299L;
	
	/**
	 * Public and writable, so getType returns whatever was last assigned, null included.
	 */
	public MessageAttributeInterface$MessageAttributeType type;
	
    public UnknownMessageAttributeException(String reason, MessageAttributeInterface$MessageAttributeType type) {
        super(reason);
        
        this.type = type;
    }
    
    public MessageAttributeInterface$MessageAttributeType getType() {
    	return type;
    }
}
