package app.core.contacts.impl;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contact methods (addresses) the user has blocked.
 */
public class ContactMethodStore {

    private final Set<String> blocked = Collections.synchronizedSet(new HashSet<String>());

    public void setBlockedContactMethods(List<String> addresses) {
        synchronized (blocked) {
            blocked.clear();
            if (addresses != null) {
                blocked.addAll(addresses);
            }
        }
    }

    public boolean isBlocked(String address) {
        return blocked.contains(address);
    }
}
