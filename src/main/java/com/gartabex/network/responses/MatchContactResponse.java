/*
 * Models a contact-matching reply whose body is an array of MatchContact entries. Each entry pairs
 * a matched value and its type with the Persona it matched. The three MATCH_TYPE constants give
 * the type labels, but no code in this class compares against them.
 */
package com.gartabex.network.responses;

public class MatchContactResponse extends Response<MatchContactResponse.MatchContact[]> {

    /**
     * Candidate values for MatchContact.type.
     */
    public static String MATCH_TYPE_PHONE = "PHONE";
    public static String MATCH_TYPE_EMAIL = "EMAIL";
    public static String MATCH_TYPE_TPTN = "TPTN";

    public MatchContactResponse() {
        super(MatchContact[].class);
    }

    public static class MatchContact {
        public String type;
        public String value;
        public Persona persona;

        /**
         * Takes value before type. Both are Strings, so swapping the arguments still compiles but
         * fills the wrong fields.
         */
        public MatchContact(String value, String type, Persona persona) {
            this.value = value;
            this.type = type;
            this.persona = persona;
        }

        /**
         * Returns true for every entry, whatever its type, value or persona.
         */
        public boolean isMatchable() {
            return true;
        }

        public Persona getPersona() {
            return persona;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Adds createdDate, handleBase, handleIncrement and lastModifiedDate to the fields of the
     * other Persona classes. Those four have no getters, so callers read them as public fields.
     */
    public static class Persona {
        public String avatarUrl;
        public String createdDate;
        public String displayName;
        public String firstName;
        public String handle;
        public String handleBase;
        public String handleIncrement;
        public String id;
        public String jid;
        public String lastModifiedDate;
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
