package app.core.contacts.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's address book as the app sees it.
 */
public class ContactsServiceImpl {

    public static final String TAG = "ContactsServiceImpl";

    private final Context context;
    private volatile List<String> contactNames = Collections.emptyList();

    public ContactsServiceImpl(Context context) {
        this.context = context;
    }

    /** Reads the address book again (when allowed); forced or not, with or without matching. */
    public synchronized void refresh(boolean force, boolean match) {
        List<String> names = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            IronSource.debug(TAG, "no permission to read contacts");
        }
        contactNames = names;
    }

    public List<String> getContactNames() {
        return contactNames;
    }
}
