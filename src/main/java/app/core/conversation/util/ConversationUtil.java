package app.core.conversation.util;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Persona;
import com.ironsource.mediationsdk.IronSource;

/**
 * Helpers on a conversation's members.
 */
public final class ConversationUtil {

    private ConversationUtil() {
    }

    /**
     * The first member of the conversation that is not the given persona (compared by jid), or
     * null when there is none.
     */
    public static ContactMethod getOtherParty(Conversation conversation, Persona persona) {
        if (conversation == null || conversation.getContactMethods() == null) {
            return null;
        }
        String ownJid = persona == null ? null : IronSource.g(persona.getJidContactMethod());
        for (ContactMethod contactMethod : conversation.getContactMethods()) {
            String jid = IronSource.g(contactMethod);
            if (jid != null && !jid.equalsIgnoreCase(ownJid)) {
                return contactMethod;
            }
        }
        return null;
    }
}
