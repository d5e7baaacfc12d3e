/*
 * Holds one chat conversation: its participants' contact methods, a message list kept in ascending
 * timestamp order, the unread count, type, status and display details. addMessage places each
 * message with a binary search against messageComparator, and a strictly newer message replaces
 * the last-activity record and notifies every registered UpdateListener. getId derives the
 * conversation id lazily from the participants' JIDs, sorted and hashed, and copies it into
 * remoteId; equals and hashCode rest on that id. getTitle and getToContactMethod both filter out
 * the logged-in persona, so it should be set before either is called. addMessage, getMessages,
 * sortMessages and removeMessage lock the instance.
 */
package com.gartabex.data.impl;

import lib.common.util.log.DebugLog;
import app.core.util.StringCrypto;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.Persona;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationImpl implements Conversation, Serializable {

    public static final long serialVersionUID = -517945256779146821L;

    public String id;
    public String remoteId;
    /**
     * Kept in ascending timestamp order by addMessage and sortMessages; the binary search in
     * addMessage relies on that order.
     */
    public List<Message> messages = new ArrayList<Message>();
    public int unreadMessagesCount;
    /**
     * Newest message recorded by addMessage or updateLastActivityTimestampIfNeeded; while null,
     * getLastActivityTimestamp falls back to the last message in the list.
     */
    public LastActivityMessage lastActivityMessage;
    public int type;
    public int status;
    public boolean selected = false;
    public String topic;
    public String stickerGroupPackId = null;
    public String stickerName = null;
    /**
     * Excluded from the title and the recipient; participants are matched to it by comparing their
     * persona's JID contact method by reference.
     */
    public Persona currentlyLoggedInPersona;

    /**
     * Notified synchronously on every last-activity change; created by the no-argument
     * constructor, which the other constructor calls first.
     */
    public List<UpdateListener> updateListeners;

    /**
     * Defaults to an empty string, but setGroupConversationAvatarUrl stores whatever it is given,
     * null included, unlike setBackgroundImageUri.
     */
    public String groupConversationAvatarUrl = "";
    public String backgroundImageUri = "";

    /**
     * contact methods of this conversation.
     */
    public List<ContactMethod> contactMethods = new ArrayList<ContactMethod>();

    public ConversationImpl() {
        this.messages = new ArrayList<Message>();
        this.updateListeners = new ArrayList<ConversationImpl.UpdateListener>();
    }

    public ConversationImpl(String topic, int type, Persona currentlyLoggedInPersona) {
        // Runs the no-argument constructor first, so the message and listener lists exist before
        // the remaining fields are assigned.
        this();
        this.topic = topic;
        this.type = type;
        this.currentlyLoggedInPersona = currentlyLoggedInPersona;
    }

    /**
     * @param persona
     *
     * Returns an ArrayList of filtered contact methods.  This is done by
     * removing contact methods that belong to the persona passed in.
     * Returns null when the conversation has no contact methods.
     */
    private ArrayList<ContactMethod> findFilteredContactMethods(Persona persona) {
        // A null or empty list returns null, which getToContactMethod turns into a null recipient.
        if (contactMethods != null && contactMethods.size() >= 1) {
            ArrayList<ContactMethod> contactMethodList = new ArrayList<ContactMethod>();

            // in a 1 on 1 chat where both contact methods belong to the
            // persona, keep only the first one
            if (type == 1 && contactMethods.size() == 2
                    && contactMethods.get(0).getPersona() != null
                    && contactMethods.get(0).getPersona().getJidContactMethod() == persona.getJidContactMethod()
                    && contactMethods.get(1).getPersona() != null
                    && contactMethods.get(1).getPersona().getJidContactMethod() == persona.getJidContactMethod()) {
                // Without this branch the loop below would drop both entries and leave an empty
                // list, so a chat with oneself would have no recipient or title.
                contactMethodList.add(contactMethods.get(0));
                return contactMethodList;
            }

            // Drops every contact method whose persona has the same JID contact method object as
            // the given persona; methods with no persona are kept. Example: participants [me, Bo,
            // Cy] give [Bo, Cy].
            for (ContactMethod contactMethod : contactMethods) {
                if (contactMethod.getPersona() != null
                        && contactMethod.getPersona().getJidContactMethod() == persona.getJidContactMethod()) {
                    continue;
                }
                contactMethodList.add(contactMethod);
            }
            return contactMethodList;
        } else {
            return null;
        }
    }

    /**
     * @return the contactMethods
     */
    @Override
    public List<ContactMethod> getContactMethods() {
        return contactMethods;
    }

    /**
     * Returns the first participant left after filtering, or null when none remain; the order
     * follows contactMethods, which getId sorts by JID.
     */
    public ContactMethod getToContactMethod() {
        List<ContactMethod> filteredContactMethods = findFilteredContactMethods(currentlyLoggedInPersona);
        if (filteredContactMethods != null && !filteredContactMethods.isEmpty()) {
            return filteredContactMethods.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sets the currently logged in persona. It is needed as a member to make
     * some comparisons
     *
     * @param currentlyLoggedInPersona
     *        persona
     */
    public void setCurrentlyLoggedInPersona(Persona currentlyLoggedInPersona) {
        this.currentlyLoggedInPersona = currentlyLoggedInPersona;
    }

    /**
     * Sets contact methods on the conversation
     *
     * @param contactMethods
     *        contactMethods
     */
    public void setContactMethods(List<ContactMethod> contactMethods) {
        this.contactMethods = contactMethods;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.gartabex.data.Conversation#getType()
     */
    @Override
    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the topic
     */
    @Override
    public String getTopic() {
        return topic;
    }

    /**
     * @param topic
     *        the topic to set
     */
    public void setTopic(String topic) {
        // we don't set the unknown topic
        if (topic != null && !topic.equalsIgnoreCase("Unknown")) {
            this.topic = topic;
        }
    }

    /**
     * Compares the value from IronSource.getJid with jid, ignoring case. Contact methods for which it
     * returns null never match.
     */
    public boolean isMember(String jid) {
        // A null jid never matches, because equalsIgnoreCase returns false for a null argument.
        for (ContactMethod contactMethod : contactMethods) {
            String jidContact = IronSource.getJid(contactMethod);
            if (jidContact != null && jidContact.equalsIgnoreCase(jid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMember(Persona persona) {
        // A persona whose contact-method list is null is never a member.
        if (persona.getContactMethods() == null) {
            return false;
        }
        for (ContactMethod personaContactMethod : persona.getContactMethods()) {
            for (ContactMethod contactMethod : contactMethods) {
                // Reference comparison: the same ContactMethod object must appear in both lists;
                // equal but distinct objects do not match.
                if (personaContactMethod == contactMethod) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    /**
     * Sets Remote Id
     *
     * @param remoteId
     */
    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.gartabex.data.Conversation#getId()
     */
    @Override
    public synchronized String getId() {
        // Cached after the first call, so later changes to contactMethods do not change the id.
        if (this.id != null) {
            return this.id;
        }
        // Sorts contactMethods in place by JID as a side effect and throws a RuntimeException if
        // any contact method has no JID.
        this.id = sortAndGenerateConversationId(contactMethods);
        // Overwrites remoteId with the generated id, replacing any value set earlier through
        // setRemoteId.
        this.remoteId = id;
        return this.id;
    }

    /**
     * @param contactMethodList
     *        the list of contact methods to be sorted by JID and to generate
     *        the id from
     * @return the id generated from the JIDs of the sorted contact methods
     */
    public static String sortAndGenerateConversationId(List<ContactMethod> contactMethodList) {
        // Sorts the caller's list in place, case-insensitively by JID, with null JIDs last, so the
        // id does not depend on the order participants were added. Example: [bob@x, Alice@x]
        // becomes [Alice@x, bob@x] and the hashed text is "Alice@xbob@x".
        Collections.sort(contactMethodList, new Comparator<ContactMethod>() {
            @Override
            public int compare(ContactMethod cm1, ContactMethod cm2) {
                String cm1Jid = IronSource.getJid(cm1);
                String cm2Jid = IronSource.getJid(cm2);
                if (cm1Jid == null) {
                    if (cm2Jid == null) {
                        return 0;
                    }
                    return 1;
                }
                if (cm2Jid == null) {
                    return -1;
                }
                return cm1Jid.compareToIgnoreCase(cm2Jid);
            }
        });

        StringBuffer allJidsBuffer = new StringBuffer();
        for (ContactMethod contactMethod : contactMethodList) {
            String jid = IronSource.getJid(contactMethod);
            if (jid == null) {
                // A contact method without a JID cannot take part in the id, so generation stops
                // here with an exception that carries the contact method.
                throw new RuntimeException(DebugLog.buildMessage("Contact method found that has no JID(JID == null) ", contactMethod));
            } else {
                allJidsBuffer.append(jid);
            }
        }
        return StringCrypto.hash(allJidsBuffer.toString());
    }

    public static String sortAndGenerateConversationIdFromJids(List<String> jidList) {
        // Also sorts the caller's list in place, but entries StringCrypto.isEmpty reports as empty
        // go first, whereas sortAndGenerateConversationId puts null JIDs last.
        Collections.sort(jidList, new Comparator<String>() {

            @Override
            public int compare(String jid1, String jid2) {
                if (StringCrypto.isEmpty(jid1) && StringCrypto.isEmpty(jid2)) {
                    return 0;
                } else if (StringCrypto.isEmpty(jid1)) {
                    return -1;
                } else if (StringCrypto.isEmpty(jid2)) {
                    return 1;
                } else {
                    return jid1.compareToIgnoreCase(jid2);
                }
            }

        });

        // JIDs are concatenated without separators before hashing.
        StringBuffer allJidsBuffer = new StringBuffer();
        for (String jid : jidList) {
            allJidsBuffer.append(jid);
        }

        return StringCrypto.hash(allJidsBuffer.toString());
    }

    /**
     * Inserts the message at its sorted position unless it is already in the
     * list of messages. If the message is newer than the last activity, the
     * timestamp of the conversation is updated.
     *
     * @param message
     *        message
     *
     * @return true if it was added and false if it already existed
     */
    public synchronized boolean addMessage(Message message) {
        // Duplicate check uses Message.equals in a linear scan of the whole list, before the
        // binary search.
        if (this.messages.contains(message)) {
            return false;
        }

        // binarySearch returns -(insertionPoint) - 1 when no message has the same timestamp, so -3
        // becomes index 2; a non-negative result is the index of a message with an equal
        // timestamp, and the new message is inserted ahead of it.
        int insertionIndex = Collections.binarySearch(this.messages, message, messageComparator);
        if (insertionIndex < 0) {
            insertionIndex = insertionIndex * -1 - 1;
        }

        this.messages.add(insertionIndex, message);
        // Only a strictly newer timestamp replaces the last activity, so a message with an equal
        // timestamp does not notify listeners.
        if (lastActivityMessage == null || (message.getTimestamp() > lastActivityMessage.timestamp)) {
            setLastActivityTimeStamp(new LastActivityMessage(message));
        }
        return true;
    }

    /**
     * Returns the index of a message with the same timestamp, or -(insertionPoint) - 1 when there
     * is none.
     */
    private int findPosition(Message aMessage, List<Message> messageList) {
        return Collections.binarySearch(messageList, aMessage, messageComparator);
    }

    public Comparator<Message> getMessageComparator() {
        return messageComparator;
    }

    /**
     * Appends unless the scan hits a stop condition: in type 2 the same object is already present;
     * in type 1 the list already holds two or more entries, or the same JID-type object belonging
     * to a persona other than the logged-in one is present. Any other type always appends, and an
     * empty list always accepts the first contact method because the loop body never runs.
     */
    public void addContactMethodToConversation(ContactMethod contactMethod) {
        boolean hasAlreadyContactMethod = false;
        for (ContactMethod cm : contactMethods) {
            if (contactMethod == cm && this.type == 2) {
                hasAlreadyContactMethod = true;
            } else if (this.type == 1 && contactMethods.size() >= 2) {
                hasAlreadyContactMethod = true;
            } else if (this.type == 1 && contactMethod == cm
                    && contactMethod.getContactMethodType() == ContactMethod.ContactMethodType.JID
                    && contactMethod.getPersona() != currentlyLoggedInPersona) {
                hasAlreadyContactMethod = true;
            }

            if (hasAlreadyContactMethod) {
                break;
            }
        }
        if (!hasAlreadyContactMethod) {
            contactMethods.add(contactMethod);
        }
    }

    @Override
    public List<Message> getMessages() {
        // Returns a snapshot copied under the lock, so callers can iterate while addMessage or
        // removeMessage run; changes to the copy do not reach the conversation.
        List<Message> messageCopy = new ArrayList<Message>();
        synchronized (this) {
            messageCopy.addAll(messages);
        }
        return messageCopy;
    }

    /**
     * Replaces the list without locking or sorting; the list must already be in timestamp order,
     * or sortMessages must be called, before addMessage's binary search can place messages
     * correctly.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setNrOfUnreadMessages(int nrOfUnreadMessages) {
        this.unreadMessagesCount = nrOfUnreadMessages;
    }

    @Override
    public synchronized long getLastActivityTimestamp() {
        // Returns the cached value when present; otherwise derives it from the last message in the
        // list, caches it and notifies listeners. An empty conversation yields 0.
        if (lastActivityMessage != null) {
            return lastActivityMessage.timestamp;
        }

        if (messages.size() < 1) {
            return 0;
        }

        // The last message is cast to MessageImpl, so any other Message type there raises a
        // ClassCastException.
        updateLastActivityTimestampIfNeeded((MessageImpl) messages.get(messages.size() - 1));

        return lastActivityMessage.timestamp;
    }

    public synchronized void updateLastActivityTimestampIfNeeded(MessageImpl msg) {
        if (msg == null) {
            return;
        }

        // only notify listeners when the message is newer than the last activity
        if (lastActivityMessage == null || (msg.getTimestamp() > lastActivityMessage.timestamp)) {
            setLastActivityTimeStamp(new LastActivityMessage(msg));
        }
    }

    /**
     * Sorts messages by timestamp.
     */
    public synchronized void sortMessages() {
        if (this.messages.isEmpty()) {
            return;
        }
        // Collections.sort is stable, so messages with equal timestamps keep their relative order.
        Collections.sort(this.messages, messageComparator);
    }

    @Override
    public String getBackgroundImageUri() {
        return backgroundImageUri;
    }

    public void setBackgroundImageUri(String backgroundImageUri) {
        // Null is replaced with an empty string, so this setter never stores null.
        if (backgroundImageUri != null) {
            this.backgroundImageUri = backgroundImageUri;
        } else {
            this.backgroundImageUri = "";
        }
    }

    public void setGroupConversationAvatarUrl(String groupConversationAvatarUrl) {
        this.groupConversationAvatarUrl = groupConversationAvatarUrl;
    }

    @Override
    public String getGroupConversationAvatarUrl() {
        return groupConversationAvatarUrl;
    }

    @Override
    public String getTitle() {
        String name = null;

        // Returns null when there are no contact methods; otherwise the logged-in persona is
        // filtered out first.
        if (contactMethods != null && contactMethods.size() >= 1) {
            ArrayList<ContactMethod> filteredContactMethods = findFilteredContactMethods(currentlyLoggedInPersona);
            /*
             * A 1 on 1 conversation with a single remaining contact method
             * uses its display string, otherwise all display strings are joined
             */
            if (filteredContactMethods.size() == 1 && getType() == 1) {
                name = filteredContactMethods.get(0).getDisplayString();
            } else {
                // Example: filtered [Ann, Bo, Cy] gives "Ann, Bo, Cy"; a type 1 chat with two
                // remaining participants is joined the same way, and an empty filtered list gives
                // an empty string.
                StringBuilder nameSb = new StringBuilder();
                for (int cmIndex = 0; cmIndex < filteredContactMethods.size(); cmIndex++) {
                    nameSb.append(filteredContactMethods.get(cmIndex).getDisplayString());

                    if (cmIndex < (filteredContactMethods.size() - 1)) {
                        nameSb.append(", ");
                    }
                }
                name = nameSb.toString();
            }
        }
        return name;
    }

    /**
     * Listeners run synchronously on the calling thread in registration order; when called from
     * addMessage or updateLastActivityTimestampIfNeeded, the conversation lock is still held.
     */
    public void setLastActivityTimeStamp(LastActivityMessage message) {
        lastActivityMessage = message;
        for (UpdateListener listener : updateListeners) {
            listener.timestampUpdated(this);
        }
    }

    @Override
    public int getNrOfUnreadConversationMessages() {
        return unreadMessagesCount;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public Message removeMessage(int index) {
        // Locks the conversation monitor, the same one used by getMessages and sortMessages.
        synchronized (this) {
            // Throws IndexOutOfBoundsException for an index outside the list; indexes follow
            // timestamp order.
            return messages.remove(index);
        }
    }

    public void addUpdateListener(UpdateListener listener) {
        // A listener already registered is not added again, so it is notified once per update.
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationImpl)) {
            return false;
        }
        final ConversationImpl other = (ConversationImpl) o;
        // Equality rests on the generated id alone, so this computes the id on both objects,
        // sorting their contactMethods, and throws if either has a contact method without a JID;
        // two conversations with the same JIDs are equal.
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (!getId().equals(other.getId())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Uses only the id, matching equals; result = 31 * 17 + id.hashCode().
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        return result;
    }

    /**
     * Callback for last-activity changes; receives the conversation whose last activity changed.
     */
    public interface UpdateListener {
        public void timestampUpdated(ConversationImpl conversation);
    }

    private class MessageComparator implements Comparator<Message>, Serializable {
        private int compareMessages(Message m1, Message m2) {
            if (m1.getTimestamp() < m2.getTimestamp()) {
                return -1;
            }
            if (m1.getTimestamp() > m2.getTimestamp()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Message m1, Message m2) {
            if (m1 == null) {
                return m2 == null ? 0 : 1;
            }
            return m2 == null ? -1 : compareMessages(m1, m2);
        }
    }

    private class LastActivityMessage implements Serializable {
        public Message message;
        public long timestamp;

        /**
         * Captures the timestamp at construction, so later changes to the message's timestamp are
         * not reflected here.
         */
        public LastActivityMessage(Message message) {
            this.timestamp = message.getTimestamp();
            this.message = message;
        }
    }

    /**
     * Initialized as part of field initialization, before either constructor body runs, so
     * addMessage and sortMessages can use it on any instance.
     */
    public final Comparator<Message> messageComparator = new MessageComparator();
}
