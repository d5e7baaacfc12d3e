/*
 * Contact built on PersonaImpl. It adds a lookup key, a starred value, a local avatars array, a
 * contact id, and invited, complete and GartaBex flags. Equality uses only the lookup key: equals
 * accepts any Contact and hashCode hashes the same key. This object can therefore match another
 * Contact implementation that carries the same key.
 */
package com.gartabex.data.impl;

import app.core.util.StringCrypto;

import com.gartabex.data.Contact;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ContactImpl extends PersonaImpl implements Contact, Serializable {

    public String contactId;

    public int starred;

    public String[] localAvatars;

    public boolean isGartaBexContact;

    public boolean isInvited = false;

    public boolean isComplete = false;
    
    public String lookupKey;

    /**
     * lookupKey comes first. The id, names, display name, avatar URL and sex go to PersonaImpl,
     * and starred and localAvatars follow.
     */
    public ContactImpl(String lookupKey, String id, String firstName,String lastName, String displayName, String avatarUrl, 
			String sex, int starred, String[] localAvatars) {
        super(id, firstName, lastName, displayName, avatarUrl, sex);
        this.starred = starred;
        this.localAvatars = localAvatars;
        this.lookupKey = lookupKey;
    }
    
    /**
     * Copies the persona fields, starred, local avatars and the lookup key. contactId and the
     * invited, complete and GartaBex flags are not carried over and start at their defaults.
     */
    public ContactImpl(Contact contact){
        super(contact.getId(), contact.getFirstName(), contact.getLastName(), contact.getDisplayName(), contact.getAvatarUrl(), contact.getSex());
        this.starred = contact.getStarred();
        this.localAvatars = contact.getLocalAvatars();
        this.lookupKey = contact.getContactLookupKey();
    }

    @Override
    public String getContactId() {
        return contactId;
    }
    
    @Override
    public String getContactLookupKey() {
        return lookupKey;
    }
    
    /**
     * Returns the stored array reference itself, so changes made through it show up in this
     * object.
     */
    @Override
    public String[] getLocalAvatars() {
        return localAvatars;
    }

    @Override
    public int getStarred() {
        return starred;
    }
    
    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public boolean isInvited() {
        return isInvited;
    }
    
    @Override
    public boolean isGartaBexContact() {
        return isGartaBexContact;
    }

    @Override
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    @Override
    public void setInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }
    
    /**
     * Sets the iscomplete boolean for the object
     * 
     * @param iscomnplete
     */
    public void setIsComplete(boolean iscomnplete) {
        this.isComplete = iscomnplete;
    }

    public void setLocalAvatars(String[] localAvatars) {
        this.localAvatars = localAvatars;
    }

    public void setGartaBexContact(boolean isGartaBexContact) {
        this.isGartaBexContact = isGartaBexContact;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Both keys must pass the StringCrypto.isEmpty check as non-empty. If either key is empty
        // the result is false, so two contacts without keys are equal only when they are the same
        // object.
        if (obj instanceof Contact) {
            Contact rcpId = (Contact) obj;
            if (!StringCrypto.isEmpty(lookupKey) && !StringCrypto.isEmpty(rcpId.getContactLookupKey())) {
                return lookupKey.equals(rcpId.getContactLookupKey());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0. Equal objects always share the same non-empty key, so they hash
        // alike.
        return lookupKey == null ? 0 : lookupKey.hashCode();
    }

}
