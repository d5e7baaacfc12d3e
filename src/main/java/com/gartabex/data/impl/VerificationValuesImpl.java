/*
 * Stores a user, a value and a verification type as three strings and returns them unchanged
 * through the VerificationValues getters.
 */
package com.gartabex.data.impl;

import com.gartabex.data.VerificationValues;

/**
 * <p>Implementation of VerificationValues storage.</p>
 *
 */
public class VerificationValuesImpl implements VerificationValues {

    public String user;

    public String value;

    public String verificationType;

    public VerificationValuesImpl(String user, String value, String verificationType) {
        this.user = user;
        this.value = value;
        this.verificationType = verificationType;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the type as the raw string given to the constructor, not the enum type that
     * Verification uses.
     */
    @Override
    public String getVerifcationType() {
        return verificationType;
    }
}
