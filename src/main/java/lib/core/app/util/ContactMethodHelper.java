package lib.core.app.util;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Persona;

import java.util.Collection;

/** Finding contact methods among a conversation's members. */
public final class ContactMethodHelper {

    private ContactMethodHelper() {
    }

    /** The conversation's first member that is not one of the persona's own contact methods. */
    public static ContactMethod getRecipient(Conversation conversation, Persona persona) {
        if (conversation == null || conversation.getContactMethods() == null) {
            return null;
        }
        for (ContactMethod member : conversation.getContactMethods()) {
            if (persona == null || !containsContactMethod(persona.getContactMethods(), member)) {
                return member;
            }
        }
        return null;
    }

    /** Whether a contact method with the same address is in the collection. */
    public static boolean containsContactMethod(Collection<? extends ContactMethod> contactMethods, ContactMethod contactMethod) {
        if (contactMethods == null || contactMethod == null || contactMethod.getAddress() == null) {
            return false;
        }
        for (ContactMethod member : contactMethods) {
            if (member != null && contactMethod.getAddress().equalsIgnoreCase(member.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
