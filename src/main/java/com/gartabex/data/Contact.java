package com.gartabex.data;

/**
 * A persona from the device's address book.
 */
public interface Contact extends Persona {

    String getContactId();

    String getContactLookupKey();

    String[] getLocalAvatars();

    int getStarred();

    boolean isInvited();

    boolean isGartaBexContact();

    void setContactId(String contactId);

    void setInvited(boolean isInvited);
}
