package com.gartabex.data;

import java.io.Serializable;

/**
 * Because this extends Serializable, everything an implementation holds, such as its Persona and
 * Contact, must be serializable or transient for Java serialization to succeed.
 */
public interface ContactMethod extends Serializable{

    enum ContactMethodType {

        EMAIL,
        PSTN_HOME,
        PSTN_MOBILE,
        PSTN_WORK,
        PSTN_OTHER,
        TPTN,
        JID,
        HANDLER,
    }

    /**
     * @return the persona for this contact method.
     */
    Persona getPersona();

    /**
     * @return the address for this contact method.
     */
    String getAddress();

    /**
     * @return a displayable string representing the contact method.
     */
    String getDisplayString();

    /**
     * @return the type of contact method.
     */
    ContactMethodType getContactMethodType();
    /**
     * @return the contact this contact method belongs to.
     */
    Contact getContact();

    /**
     * @return true or false depending on if this contact method is
     * a favorite contact method.
     */
    boolean isFavorite();

    boolean canAddToFavorites();
}
