package app.client.android.listeners;

import com.gartabex.data.Contact;

import java.util.List;

/**
 * Told when contacts change.
 */
public interface ContactsListener {
    void onContactsChanged(List<Contact> updatedContacts);

    void onContactChanged(Contact contact);
}
