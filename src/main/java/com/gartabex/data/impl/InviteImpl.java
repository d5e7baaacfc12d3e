/*
 * Collects the email addresses and phone numbers to invite for one contact, with each add method
 * keeping its list free of duplicates.
 */
package com.gartabex.data.impl;

import com.gartabex.data.Invite;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that holds invites for a specific contact.
 *
 */
public class InviteImpl implements Invite {

    public List<String> emailAddresses = new ArrayList<String>();
    public List<String> phoneNumbers = new ArrayList<String>();

    @Override
    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    @Override
    public void addEmailAddress(String emailAddress) {
        // contains is an exact, case-sensitive String match, so addresses that differ only in case
        // are both kept; the getters return the live lists, so changes made through them skip this
        // check.
        if (!emailAddresses.contains(emailAddress)) {
            emailAddresses.add(emailAddress);
        }
    }

    @Override
    public void addPhoneNumber(String phoneNumber) {
        if (!phoneNumbers.contains(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        }
    }

    @Override
    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

}
