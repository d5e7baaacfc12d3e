/*
 * Models the reply to a persona lookup: the Response base is given PersonaData as its body class,
 * the JSON object under "_embedded" becomes a Personas holder, and that holder's personae array
 * holds Persona records. Callers reach the single persona through PersonaData.getPersona, which
 * checks the holder and the array before taking the first entry.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class GetPersonaByJidResponse extends Response<GetPersonaByJidResponse.PersonaData> {

    public GetPersonaByJidResponse() {
        super(PersonaData.class);
    }

    public static class PersonaData {
        @SerializedName("_embedded")
        public Personas persona;


        /**
         * Returns the first persona, or null when "_embedded" was absent or the array is null or
         * empty. This guard is what keeps Personas.getPersona from throwing.
         */
        public Persona getPersona() {
            return persona != null && persona.hasPersonas() ? persona.getPersona() : null;
        }

    }

    public static class Personas {
        public Persona[] personae;

        public Persona getPersona() {
            // Precondition: hasPersonas must be true. A null array throws NullPointerException,
            // and an empty one throws ArrayIndexOutOfBoundsException.
            return personae[0];
        }

        public boolean hasPersonas() {
            return personae != null && personae.length > 0;
        }
    }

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
        /**
         * Reuses the Tptn type declared in UserWithPersonasResponse.
         */
        public UserWithPersonasResponse.Tptn[] tptns;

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

        public UserWithPersonasResponse.Tptn[] getTptns() {
            return tptns;
        }

    }

}
