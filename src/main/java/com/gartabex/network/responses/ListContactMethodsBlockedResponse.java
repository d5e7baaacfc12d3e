/*
 * Response whose body is an array of ContactMethodBlockedList entries. Each entry pairs one
 * persona jid with the array of strings blocked for that persona.
 */
package com.gartabex.network.responses;

public class ListContactMethodsBlockedResponse extends Response<ListContactMethodsBlockedResponse.ContactMethodBlockedList[]> {
    public ListContactMethodsBlockedResponse() {
        super(ContactMethodBlockedList[].class);
    }

    public static class ContactMethodBlockedList {
        public String personaJid;
        public String[] blockList;

        public String[] getBlockList() {
            return blockList;
        }

        public String getPersonaJid() {
            return personaJid;
        }
    }
}
