/*
 * Serializable contact method that pairs an address and a ContactMethodType with an optional
 * Persona and Contact. The persona field is transient, so it is dropped on serialization. The
 * constructor turns "%40" into "@" but setAddress does not, so getAddress repeats that
 * replacement, and equals and hashCode both use the decoded form plus the type. getDisplayString
 * takes the first usable name from the contact, then the persona, then a formatted address, and
 * toString returns that same text.
 */
package com.gartabex.data.impl;

import app.core.util.StringCrypto;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Persona;

import java.io.Serializable;

public class ContactMethodImpl implements ContactMethod, Serializable {

    public static final long serialVersionUID = 1389637662527317422L;

    public ContactMethodType contactMethodType;

    public String address;
    
    public Contact contact;

    public transient Persona persona;

    public boolean isFavorite;

    public ContactMethodImpl() {
        super();
    }

    public ContactMethodImpl(String address, ContactMethodType contactMethodType, Persona persona, Contact contact) {
        // replaceAll is called on the argument directly, so address must be non-null here.
        this.address = address.replaceAll("%40", "@");
        this.contactMethodType = contactMethodType;
        this.persona = persona;
        this.contact = contact;
    }


    /**
     * True for any non-null type other than EMAIL and HANDLER; a null type gives false.
     */
    public boolean canAddToFavorites() {
        final ContactMethodType cmType = getContactMethodType();
        return cmType != null && (cmType != ContactMethodType.EMAIL && cmType != ContactMethodType.HANDLER);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactMethod)) {
            return false;
        }

        ContactMethod compare = (ContactMethod) obj;
        // When both addresses are null the types alone decide. contactMethodType must be non-null
        // on this object for either branch.
        if (address == null && compare.getAddress() == null){
            return contactMethodType.equals(compare.getContactMethodType());
        }

        return (address != null && compare != null && getAddress().equals(compare.getAddress()))
                && contactMethodType.equals(compare.getContactMethodType());
    }

    @Override
    public int hashCode() {
        final String decoded = getAddress();
        int result = decoded != null ? decoded.hashCode() : 0;
        return 31 * result + (contactMethodType != null ? contactMethodType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return getDisplayString();
    }

    public String toDebugString() {
        return super.toString() + "type: " + contactMethodType +
                ", address: " + address +
                ", persona: " + persona +
                " contact: " + contact;
    }

    @Override
    public String getAddress() {
        // Decoding again because setAddress stores the value as given. A null address gives null.
        return this.address == null ? null : this.address.replaceAll("%40", "@");
    }

    @Override
    public Contact getContact() {
        return contact;
    }

    @Override
    public ContactMethodType getContactMethodType() {
        return contactMethodType;
    }

    @Override
    public String getDisplayString() {
        String displayString;

        // The do-while(false) body runs once, and break skips the later fallbacks as soon as a
        // name is found.
        do {
            // try contact
            if (getContact() != null && !StringCrypto.isEmpty(getContact().getDisplayString())) {
                displayString = getContact().getDisplayString();
                break;
            }

            // try to persona display string
            if (getPersona() != null) {
                displayString = getPersona().getDisplayString();
                if (!StringCrypto.isEmpty(displayString)) {
                    break;
                }
            }

            // fall back to the address itself, except for JIDs
            if (ContactMethodType.JID.equals(contactMethodType)) {
                return null;
            } else {
                // Passes the raw stored field to IronSource.formatAddress, not the decoded
                // getAddress value.
                displayString = IronSource.formatAddress(address);
            }
        } while (false);

        return displayString;
    }

    @Override
    public Persona getPersona() {
        return persona;
    }

    @Override
    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Covers the four PSTN subtypes; contactMethodType must be non-null.
     */
    public boolean isPstnType() {
        return contactMethodType.equals(ContactMethodType.PSTN_HOME) || contactMethodType.equals(ContactMethodType.PSTN_WORK)
                || contactMethodType.equals(ContactMethodType.PSTN_MOBILE) || contactMethodType.equals(ContactMethodType.PSTN_OTHER);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setContactMethodType(ContactMethodType contactMethodType) {
        this.contactMethodType = contactMethodType;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setPersona(Persona persona) {
        this.persona = persona;
    }

}
