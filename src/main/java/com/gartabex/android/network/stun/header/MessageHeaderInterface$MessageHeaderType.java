package com.gartabex.android.network.stun.header;

/**
 * Defines the type of Message Header for the STUN client library
 */
public enum MessageHeaderInterface$MessageHeaderType {
	/**
	 * Declaration order fixes each constant's ordinal and its position in values().
	 */
	BindingRequest,
	BindingResponse,
	BindingErrorResponse,
	SharedSecretRequest,
	SharedSecretResponse,
	SharedSecretErrorResponse;
}
