package com.gartabex.data.impl;

/**
 * Body of a request that renames a persona: its new first and last names, sent as JSON.
 */
public class UpdateNamePersonaImpl {
    public String firstName;
    public String lastName;

    public UpdateNamePersonaImpl(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
