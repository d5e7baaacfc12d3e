package com.gartabex.network.responses;

/**
 * Raw Response. CreateUser declares no fields, so a parsed body carries no values.
 */
public class CreatePersonaResponse extends Response {
	public CreatePersonaResponse() {
		super(CreateUser.class);
	}

	public static class CreateUser {
	}
}
