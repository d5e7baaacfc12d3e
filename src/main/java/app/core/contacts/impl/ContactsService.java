package app.core.contacts.impl;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.impl.ContactMethodImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's contacts service: the contact method for an address.
 */
public class ContactsService {

    final Map<String, ContactMethod> contactMethods = new HashMap<>();

    /** The contact method for an address (a JID when it holds an @, else a phone number), made once. */
    public synchronized ContactMethod getContactMethod(String address) {
        if (address == null) {
            return null;
        }
        ContactMethod contactMethod = contactMethods.get(address);
        if (contactMethod == null) {
            contactMethod = new ContactMethodImpl(address, address.contains("@")
                    ? ContactMethod.ContactMethodType.JID : ContactMethod.ContactMethodType.PSTN_OTHER, null, null);
            contactMethods.put(address, contactMethod);
        }
        return contactMethod;
    }
}
