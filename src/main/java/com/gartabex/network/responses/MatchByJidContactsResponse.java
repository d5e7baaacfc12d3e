/*
 * Models a persona match by jid. The "_embedded" object becomes a Personas holder whose personae
 * array lists Persona records. Unlike GetPersonaByJidResponse, no getter here checks for null or
 * picks an entry, so callers must handle a missing holder, a null array or an empty array
 * themselves.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class MatchByJidContactsResponse extends Response<MatchByJidContactsResponse.PersonaData> {

    public MatchByJidContactsResponse() {
        super(PersonaData.class);
    }

    public static class PersonaData {
        /**
         * Filled from the JSON key "_embedded". It stays null when that key is absent.
         */
        @SerializedName("_embedded")
        public Personas personas;


        public Personas getPersonas() {
            return personas;
        }
    }

    public static class Personas {
        public Persona[] personae;

        /**
         * Returns the whole array as it was stored, which may be null or empty.
         */
        public Persona[] getPersonas() {
            return personae;
        }
    }

    /**
     * Has the same fields as GetPersonaByJidResponse.Persona, except tptns.
     */
    public static class Persona {
        public String avatarUrl;
        public String displayName;
        public String firstName;
        public String handle;
        public String id;
        public String jid;
        public String lastName;
        public String lastSeen;
        public String sex;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getHandle() {
            return handle;
        }

        public String getId() {
            return id;
        }

        public String getJid() {
            return jid;
        }

        public String getLastName() {
            return lastName;
        }

        public String getLastSeen() {
            return lastSeen;
        }

        public String getSex() {
            return sex;
        }

    }

}
