package com.gartabex.android.network.stun.attribute;

/**
 * An Exception thrown when something goes wrong with parsing byte[] into MessageAttributes.
 *
 */
public class MessageAttributeParsingException extends MessageAttributeException {

	/**
	 * Distinct from the parent's value, so each class keeps its own serialized form.
	 */
	public static final long serialVersionUID = 3258409534426263605L;

	public MessageAttributeParsingException(String reason) {
		super(reason);
	}

}
