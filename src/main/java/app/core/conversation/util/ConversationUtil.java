package app.core.conversation.util;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Persona;
import com.gartabex.npi.GartaBexAPI;
import com.ironsource.mediationsdk.IronSource;

import android.text.TextUtils;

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
        String ownJid = persona == null ? null : IronSource.getJid(persona.getJidContactMethod());
        for (ContactMethod contactMethod : conversation.getContactMethods()) {
            String jid = IronSource.getJid(contactMethod);
            if (jid != null && !jid.equalsIgnoreCase(ownJid)) {
                return contactMethod;
            }
        }
        return null;
    }

    /** The member of the conversation that the persona sends from: its own jid there, else its jid. */
    public static ContactMethod getSender(Conversation conversation, Persona persona) {
        if (persona == null) {
            return null;
        }
        String ownJid = IronSource.getJid(persona.getJidContactMethod());
        if (conversation != null && conversation.getContactMethods() != null) {
            for (ContactMethod contactMethod : conversation.getContactMethods()) {
                if (ownJid != null && ownJid.equalsIgnoreCase(IronSource.getJid(contactMethod))) {
                    return contactMethod;
                }
            }
        }
        return persona.getJidContactMethod();
    }

    /**
     * Whether the user needs a number of the app to send from the contact method: there is none,
     * or it is a phone number while the persona has no number.
     */
    public static boolean needsTptn(ContactMethod sender, GartaBexAPI api) {
        if (sender == null) {
            return true;
        }
        return sender.getContactMethodType() != ContactMethod.ContactMethodType.JID
                && (sender.getPersona() == null || !sender.getPersona().hasTptn());
    }

    /** The conversation's title made from its members, or the unknown text when it has none. */
    public static String getTitle(Conversation conversation, String unknown, GartaBexAPI api) {
        String title = conversation.getTitle();
        return TextUtils.isEmpty(title) || title.contains("null") ? unknown : title;
    }
}
