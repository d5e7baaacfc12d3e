package com.gartabex.data;

import java.util.List;

/**
 * The addresses an invitation goes to.
 */
public interface Invite {

    List<String> getEmailAddresses();

    void addEmailAddress(String emailAddress);

    void addPhoneNumber(String phoneNumber);

    List<String> getPhoneNumbers();
}
