package lib.core.app.push;

import android.os.Bundle;

import com.gartabex.android.push.PushNotificationService;
import com.gartabex.contacts.ContactsListener;
import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;

import java.util.List;

/**
 * When the contacts change, each parked push whose sender is now a known contact is worked with
 * that contact.
 */
public class ContactsListenerImpl implements ContactsListener {

    public final PushNotificationService service;

    public ContactsListenerImpl(PushNotificationService service) {
        this.service = service;
    }

    @Override
    public void onContactsUpdated(List<Contact> contacts) {
        if (contacts == null) {
            return;
        }
        for (Bundle push : PushNotificationService.getPendingMessages(service)) {
            // a push worked on with an earlier one is no longer waiting
            if (!PushNotificationService.getPendingMessages(service).contains(push)) {
                continue;
            }
            String from = push.getString("fj");
            for (Contact contact : contacts) {
                ContactMethod jid = contact.getJidContactMethod();
                if (from != null && jid != null && from.equalsIgnoreCase(jid.getAddress())) {
                    PushNotificationService.validateMessageNotificationContent2(service, push, contact);
                    break;
                }
            }
        }
    }

    @Override
    public void onFavoritesContactsLoaded(List<ContactMethod> favorites) {
    }

    @Override
    public void onFrequentPeopleLoaded(List<ContactMethod> frequentPeople) {
    }
}
