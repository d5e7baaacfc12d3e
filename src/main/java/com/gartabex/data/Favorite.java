package com.gartabex.data;

/**
 * A contact method the user marked as a favourite.
 */
public interface Favorite {

    String getLookUpKey();

    String getContactAddress();

    ContactMethod.ContactMethodType getContactMethodType();

    String getOwner();
}
