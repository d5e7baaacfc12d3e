package lib.core.messaging.impl;

import com.gartabex.contacts.ContactsService;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.impl.NpConvoMessageImpl;

/** Builds the messages that pushes carry. */
public final class MessageFactory {

    private MessageFactory() {
    }

    /** A campaign conversation's message from its sender; null without a conversation. */
    public static Message createConvoMessage(ContactsService contactsService, String body, String serverId, String fromJid,
                                             Conversation conversation, long timestamp) {
        if (conversation == null) {
            return null;
        }
        return new NpConvoMessageImpl(serverId, conversation.getId(), contactsService.getContactMethod(fromJid), body, false,
                fromJid, null, null, null, null, timestamp, body, body, null, null);
    }
}
