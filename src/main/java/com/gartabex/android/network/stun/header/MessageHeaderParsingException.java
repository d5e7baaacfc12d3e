package com.gartabex.android.network.stun.header;

/**
 * An Exception thrown when something goes wrong with parsing byte[] into MessageHeaders.
 */
public class MessageHeaderParsingException extends MessageHeaderException {

	/**
	 * Distinct from the parent's value, so each class keeps its own serialized form.
	 */
	public static final long serialVersionUID = 3544393617029607478L;

	public MessageHeaderParsingException(String reason) {
		super(reason);
	}

}
