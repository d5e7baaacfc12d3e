package com.gartabex.contacts;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Favorite;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.data.impl.ContactImpl;
import com.gartabex.data.impl.ContactMethodImpl;
import com.gartabex.data.impl.FavoriteImpl;
import com.gartabex.data.impl.PersonaImpl;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.GetPersonaByJidResponse;
import com.gartabex.network.responses.Response;
import com.gartabex.npi.GartaBexAPI;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.user.impl.UserServiceImpl;

/**
 * The people the user talks to: one contact method (and persona) per address, the favourites and
 * the most contacted people, kept in the local store. Results of the loads reach the registered
 * listeners on the main thread.
 */
public class ContactsService {

    private final GartaBexAPI api;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ContactMethod> contactMethods = new ConcurrentHashMap<>();
    /** The jids whose persona is being looked up. */
    private final Set<String> lookingUp = ConcurrentHashMap.newKeySet();
    private final List<ContactsListener> listeners = new CopyOnWriteArrayList<>();
    /** The store's work for the lists runs in the order asked for. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ContactsService(GartaBexAPI api) {
        this.api = api;
    }

    /**
     * The one contact method for an address: the signed-in persona's own, or one made once per
     * address (a jid gets a persona of its own, an app user's looked up in the backend while a user is
     * loaded, and again when it is next asked for while none was found). Null for a null address.
     */
    public ContactMethod getContactMethod(String address) {
        if (address == null) {
            return null;
        }
        User user = ((UserServiceImpl) api.userService).currentUser;
        if (user != null && user.getCurrentPersona() != null) {
            for (ContactMethod own : user.getCurrentPersona().getContactMethods()) {
                if (address.equalsIgnoreCase(own.getAddress())) {
                    return own;
                }
            }
        }
        String key = address.toLowerCase();
        ContactMethod contactMethod = contactMethods.get(key);
        if (contactMethod == null) {
            if (address.contains("@")) {
                PersonaImpl persona = new PersonaImpl(null, null, null, null, null, null);
                contactMethod = new ContactMethodImpl(address, ContactMethod.ContactMethodType.JID, persona, null);
                persona.addContactMethod(contactMethod);
            } else {
                contactMethod = new ContactMethodImpl(address, ContactMethod.ContactMethodType.PSTN_MOBILE, null, null);
            }
            ContactMethod known = ((ConcurrentHashMap<String, ContactMethod>) contactMethods).putIfAbsent(key, contactMethod);
            if (known != null) {
                contactMethod = known;
            }
        }
        if (user != null && contactMethod.getPersona() != null && TextUtils.isEmpty(contactMethod.getPersona().getId())
                && IronSource.getJidType(address) != 1 && lookingUp.add(key)) {
            lookUpPersona(contactMethod);
        }
        return contactMethod;
    }

    /**
     * Looks the persona of an app user's jid up in the backend. When it is found, the jid's persona
     * gets its id and names on the main thread, where the screens read them, and is stored, and the
     * listeners hear of it as a contact of the app, so that the pushes that wait for the sender are shown.
     */
    private void lookUpPersona(final ContactMethod contactMethod) {
        final String jid = contactMethod.getAddress();
        executor.execute(() -> {
            GetPersonaByJidResponse response = api.network.sendRequest(
                    new GartabexRequest<>(api.urlHelper.url("/personas?jid=" + Uri.encode(jid)), "GET", null, false,
                            new GartabexRequest.Header[]{((UserServiceImpl) api.userService).ticketHeader()}),
                    new GetPersonaByJidResponse());
            GetPersonaByJidResponse.Persona found = response.isSuccess() && response.getResponseBody() != null
                    ? response.getResponseBody().getPersona() : null;
            if (found == null) {
                lookingUp.remove(jid.toLowerCase());
                return;
            }
            mainHandler.post(() -> {
                PersonaImpl persona = (PersonaImpl) contactMethod.getPersona();
                persona.setId(found.getId());
                persona.setFirstName(found.getFirstName());
                persona.setLastName(found.getLastName());
                persona.setDisplayName(found.getDisplayName());
                persona.setAvatarUrl(found.getAvatarUrl());
                persona.setSex(found.getSex());
                persona.setLastSeen(found.getLastSeen());
                persona.setUserName(found.getHandle());
                lookingUp.remove(jid.toLowerCase());
                executor.execute(() -> api.getDatabaseWrapper().savePersona(jid, persona));
                ContactImpl contact = new ContactImpl(null, found.getId(), found.getFirstName(),
                        found.getLastName(), found.getDisplayName(), found.getAvatarUrl(), found.getSex(), 0, null);
                contact.addContactMethod(contactMethod);
                contact.setGartaBexContact(true);
                notifyContactsUpdated(Collections.singletonList(contact));
            });
        });
    }

    /** The persona behind a jid. */
    public Persona getPersona(String jid) {
        ContactMethod contactMethod = getContactMethod(jid);
        return contactMethod == null ? null : contactMethod.getPersona();
    }

    public void registerContactsListener(ContactsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterContactsListener(ContactsListener listener) {
        listeners.remove(listener);
    }

    private String ownerJid() {
        User user = ((UserServiceImpl) api.userService).currentUser;
        return user == null || user.getCurrentPersona() == null ? null
                : IronSource.getJid(user.getCurrentPersona().getJidContactMethod());
    }

    /** Loads the favourites of the signed-in user; listeners get them. */
    public void getFavoriteContactMethods() {
        final String owner = ownerJid();
        executor.execute(() -> {
            final List<ContactMethod> favorites = new ArrayList<>();
            for (Favorite favorite : api.getDatabaseWrapper().getFavorites()) {
                if (owner == null || owner.equalsIgnoreCase(favorite.getOwner())) {
                    ContactMethod contactMethod = getContactMethod(favorite.getContactAddress());
                    if (contactMethod instanceof ContactMethodImpl) {
                        ((ContactMethodImpl) contactMethod).setFavorite(true);
                    }
                    favorites.add(contactMethod);
                }
            }
            mainHandler.post(() -> {
                for (ContactsListener listener : listeners) {
                    listener.onFavoritesContactsLoaded(favorites);
                }
            });
        });
    }

    /**
     * Loads the people the signed-in user wrote to most, less the favourites and those the user
     * removed from the list; listeners get them, or none while the settings' switch hides them.
     */
    public void getFrequentContactedPeople() {
        final User user = ((UserServiceImpl) api.userService).currentUser;
        if (user == null || user.getCurrentPersona() == null) {
            return;
        }
        final boolean shown = api.freshInstallFlags.preferences.getBoolean("com.gartabex.android.FREQUENT_CONTACTED", true);
        executor.execute(() -> {
            final List<ContactMethod> frequent = new ArrayList<>();
            for (String jid : api.getDatabaseWrapper().getFrequentContactedJids(user.getCurrentPersona().getJidContactMethod())) {
                ContactMethod contactMethod = getContactMethod(jid);
                if (shown && !contactMethod.isFavorite()) {
                    frequent.add(contactMethod);
                }
            }
            mainHandler.post(() -> {
                for (ContactsListener listener : listeners) {
                    listener.onFrequentPeopleLoaded(frequent);
                }
            });
        });
    }

    private Favorite favoriteOf(ContactMethod contactMethod) {
        return new FavoriteImpl(contactMethod.getAddress(), contactMethod.getAddress(),
                contactMethod.getContactMethodType(), ownerJid());
    }

    public void addContactMethodToFavorites(ContactMethod contactMethod) {
        if (contactMethod instanceof ContactMethodImpl) {
            ((ContactMethodImpl) contactMethod).setFavorite(true);
        }
        executor.execute(() -> api.getDatabaseWrapper().saveFavoriteContact(favoriteOf(contactMethod)));
    }

    public void removeContactMethodFromFavorites(ContactMethod contactMethod) {
        if (contactMethod instanceof ContactMethodImpl) {
            ((ContactMethodImpl) contactMethod).setFavorite(false);
        }
        executor.execute(() -> api.getDatabaseWrapper().removeFavoriteContact(favoriteOf(contactMethod)));
    }

    /** Takes a contact method off the most contacted list. */
    public void removeContactMethodFromMostContacted(ContactMethod contactMethod) {
        executor.execute(() -> api.getDatabaseWrapper().saveDeletedFrequentContact(contactMethod));
    }

    /** Brings a removed contact method back to the most contacted list. */
    public void removeContactMethodFromDeletedMostContactedMethods(ContactMethod contactMethod) {
        executor.execute(() -> api.getDatabaseWrapper().removeMostContactedContactMethodFromDeleted(contactMethod));
    }

    /** The persona's number of the app, or null. */
    public ContactMethod getTptnContactMethod(Persona persona) {
        for (ContactMethod contactMethod : persona.getContactMethods()) {
            if (contactMethod.getContactMethodType() == ContactMethod.ContactMethodType.TPTN) {
                return contactMethod;
            }
        }
        return null;
    }

    /** How often, while a screen asks for it, the people's last-seen times are refreshed. */
    public volatile float presencePollingIntervalMillis;

    public void setPresencePollingInterval(float millis) {
        presencePollingIntervalMillis = millis;
    }

    /** Invites the person behind the contact method to the app, with the user's message. */
    public void sendInvite(ContactMethod contactMethod, String message, User user, String source, String screen) {
        JsonObject body = new JsonObject();
        body.addProperty("address", contactMethod.getAddress());
        body.addProperty("message", message);
        body.addProperty("source", source);
        api.network.sendRequest(new GartabexRequest<>(api.urlHelper.url("/invites"), "POST", body, false,
                        new GartabexRequest.Header[]{((UserServiceImpl) api.userService).ticketHeader()}),
                new Response<>(Object.class));
    }

    /** Tells the listeners that the contacts changed. */
    public void notifyContactsUpdated(final List<Contact> contacts) {
        mainHandler.post(() -> {
            for (ContactsListener listener : listeners) {
                listener.onContactsUpdated(contacts);
            }
        });
    }

    public ContactMethod getContactMethodByJid(String jid) {
        return getContactMethod(jid);
    }

    /**
     * The persona behind the contact method when it is known; otherwise the listeners hear, through
     * onSearchFinished, that the search found none.
     */
    public Persona searchPersona(final ContactMethod contactMethod) {
        Persona persona = contactMethod == null ? null : getPersona(contactMethod.getAddress());
        if (persona == null) {
            mainHandler.post(() -> {
                for (ContactsListener listener : listeners) {
                    listener.onSearchFinished(null, contactMethod);
                }
            });
        }
        return persona;
    }

    public ContactMethod getContactMethodByNumber(String number) {
        return getContactMethod(number);
    }

    /** A contact method of the given kind for the address, kept as that address's one. */
    public ContactMethod createContactMethod(Contact contact, String address, ContactMethod.ContactMethodType type,
                                             Persona persona, String label) {
        ContactMethod contactMethod = new ContactMethodImpl(address, type, persona, contact);
        contactMethods.put(address.toLowerCase(), contactMethod);
        return contactMethod;
    }

    /** The contacts are matched as they are asked for, so no sync ever runs in the background. */
    public boolean isSyncing() {
        return false;
    }
}
