/*
 * Raw Response subtype whose body class, CreateUser, declares no fields.
 */
package com.gartabex.network.responses;

public class GetPersonaResponse extends Response {
    public GetPersonaResponse() {
        super(GetPersonaResponse.CreateUser.class);
    }

    public static class CreateUser {
    }
}
