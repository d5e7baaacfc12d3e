package app.core.sync.impl;

import app.core.contacts.impl.ContactsServiceImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Syncs the address book in the background.
 */
public class ContactSyncManager {

    private final ContactsServiceImpl contactsService;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ContactSyncManager(ContactsServiceImpl contactsService) {
        this.contactsService = contactsService;
    }

    public void startSync() {
        executor.execute(() -> contactsService.refresh(true, true));
    }
}
