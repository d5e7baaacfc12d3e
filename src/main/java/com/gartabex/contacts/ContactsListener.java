package com.gartabex.contacts;

import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Persona;

import java.util.List;

/**
 * Told by the contacts service when contacts, favourites or the most contacted people are loaded,
 * and when a persona search ends. The other callbacks are for listeners that want them.
 */
public interface ContactsListener {
    void onContactsUpdated(List<Contact> contacts);

    void onFavoritesContactsLoaded(List<ContactMethod> favorites);

    void onFrequentPeopleLoaded(List<ContactMethod> frequentPeople);

    default void onSearchFinished(Persona persona, ContactMethod baseContactMethod) {
    }

    default void onContactsLoaded(List<Contact> contacts) {
    }

    default void onFavoritesUpdated() {
    }

    default void onContactMatchCompleted(Contact contact) {
    }

    default void onContactsMatchCompleted() {
    }

    default void onContactUpdated(Contact contact) {
    }

    default void onContactMethodUpdated(ContactMethod contactMethod) {
    }
}
