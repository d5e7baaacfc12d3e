package com.gartabex.data;

import java.io.Serializable;
import java.util.List;

/**
 * One identity of a user or a contact: names, avatar, phone numbers and contact methods.
 */
public interface Persona extends Serializable {

    String getAvatarUrl();

    List<ContactMethod> getContactMethods();

    String getDisplayName();

    String getDisplayString();

    String getFirstName();

    String getId();

    ContactMethod getJidContactMethod();

    String getLastName();

    String getLastSeen();

    String getSex();

    List<Tptn> getTptns();

    String getUserName();

    boolean hasTptn();
}
