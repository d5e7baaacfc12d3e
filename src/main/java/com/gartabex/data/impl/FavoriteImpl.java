/*
 * Identifies a favorite contact by look-up key, contact address, contact method type and owner id.
 * Equality and hashing leave out the owner and compare the key and address case-insensitively, so
 * favorites of different owners with the same key, type and address are equal.
 */
package com.gartabex.data.impl;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Favorite;
import com.gartabex.util.Util;

/**
 * Model for the Favorite object.
 *
 */
public class FavoriteImpl implements Favorite {

    public ContactMethod.ContactMethodType contactMethodType;
    public String contactAddress;
    public String ownerId;
    public String lookUpKey;

    public FavoriteImpl(String lookUpKey, String contactAddress, ContactMethod.ContactMethodType contactMethodType, String ownerId) {
        this.contactAddress = contactAddress;
        this.lookUpKey = lookUpKey;
        this.contactMethodType = contactMethodType;
        this.ownerId = ownerId;
    }

    /**
     * @return the contactAddress
     */
    @Override
    public String getContactAddress() {
        return contactAddress;
    }

    /**
     * @return the contactMethodType
     */
    @Override
    public ContactMethod.ContactMethodType getContactMethodType() {
        return contactMethodType;
    }

    /**
     * @return the lookUpKey
     */
    @Override
    public String getLookUpKey() {
        return lookUpKey;
    }

    /**
     * @return the owner
     */
    @Override
    public String getOwner() {
        return ownerId;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any Favorite implementation; the other object's key and address must be
        // non-null, or a NullPointerException is thrown.
        if (o instanceof Favorite) {
            Favorite favorite = (Favorite) o;
            if (favorite.getLookUpKey().equalsIgnoreCase(lookUpKey)
                    && favorite.getContactMethodType() == contactMethodType
                    && favorite.getContactAddress().equalsIgnoreCase(contactAddress)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the 31-multiplier scheme; the
        // key and address go through Util.caseInsensitiveHash to pair with the case-insensitive
        // comparison in equals.
        int result = Util.caseInsensitiveHash(lookUpKey);
        result = 31 * result + (contactMethodType == null ? 0 : contactMethodType.hashCode());
        result = 31 * result + Util.caseInsensitiveHash(contactAddress);
        return result;
    }

}
