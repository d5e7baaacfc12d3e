/*
 * Plain mutable data holder for one verification record: an id, a value, a type, a verified flag,
 * and created and last-modified timestamps. Callers either pass every field to the full
 * constructor or start empty and fill the fields through the setters or the public fields
 * directly.
 */
package com.gartabex.data.impl;

import com.gartabex.data.Verification;

/**
 * <p>Concrete implementation of a Verification object.</p>
 *
 */
public class VerificationImpl implements Verification {

    public String id;
    public String value;
    public Verification.VerificationType verificationType;
    public boolean verified;
    public long createdDate;
    public long lastModifiedDate;

    /**
     * Leaves every field at its Java default (null references, false, 0) until a setter or a
     * direct field write sets it.
     */
    public VerificationImpl() {
    }

    public VerificationImpl(String id, String value, Verification.VerificationType verificationType, boolean verified, long createdDate, long lastModifiedDate) {
        this.id = id;
        this.value = value;
        this.verificationType = verificationType;
        this.verified = verified;
        this.createdDate = createdDate;
        this.lastModifiedDate = lastModifiedDate;
    }

    @Override
    public long getCreatedDate() {
        return createdDate;
    }

    @Override
    public String getId() {
        return id;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Verification.VerificationType getVerificationType() {
        return verificationType;
    }

    @Override
    public boolean isVerified() {
        return verified;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVerificationType(Verification.VerificationType verificationType) {
        this.verificationType = verificationType;
    }

    /**
     * Only changes the stored flag; it does not update lastModifiedDate.
     */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
