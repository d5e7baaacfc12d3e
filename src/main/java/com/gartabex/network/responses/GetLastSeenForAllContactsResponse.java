/*
 * Describes the last-seen response for contacts. The parent is given PersonaData as the body
 * class; its "_embedded" object holds Personas and its personae array. Each Persona carries
 * lastSeen, jid, avatarUrl and a "_links" self link, read through Self and SelfObject.
 */
package com.gartabex.network.responses;

import app.core.util.StringCrypto;
import com.google.gson.annotations.SerializedName;

public class GetLastSeenForAllContactsResponse extends Response<GetLastSeenForAllContactsResponse.PersonaData> {
    public GetLastSeenForAllContactsResponse() {
        super(PersonaData.class);
    }

    public static class Persona {
        @SerializedName(value = "_links")
        public Self self;
        public String lastSeen;
        public String jid;
        public String avatarUrl;

        public String getAvatarUrl() {
            return this.avatarUrl;
        }

        // Strips the "{?projection}" template suffix from the self link
        public String getFormattedSelfRefString() {
            // For example "/p/7{?projection}" gives "/p/7", and "a{?projection}b" gives "a",
            // because everything from the first marker on is cut. A link without the marker comes
            // back unchanged, as does any value that StringCrypto.isEmpty reports empty.
            String selfRefString = getSelfRefString();
            return !StringCrypto.isEmpty(selfRefString) && selfRefString.contains("{?projection}") ? selfRefString.substring(0, selfRefString.indexOf("{?projection}")) : selfRefString;
        }

        public String getJid() {
            return this.jid;
        }

        public String getLastSeen() {
            return this.lastSeen;
        }

        public Self getSelfRef() {
            return this.self;
        }

        public String getSelfRefString() {
            // Returns null if the "_links" object or its "self" entry is missing.
            return this.self != null && this.self.getSelf() != null ? this.self.getSelf().getSelfRef() : null;
        }

        public void setSelfRef(Self self) {
            this.self = self;
        }
    }

    public static class Personas {
        /**
         * The field is named personae to match the JSON key; getPersonas returns it, and it is
         * null when absent.
         */
        public Persona[] personae;

        public Persona[] getPersonas() {
            return this.personae;
        }
    }

    public static class PersonaData {
        @SerializedName(value = "_embedded")
        public Personas personas;

        public Personas getPersonas() {
            return this.personas;
        }
    }

    public static class Self {
        @SerializedName(value = "self")
        public GetLastSeenForAllContactsResponse.SelfObject self;

        public SelfObject getSelf() {
            return this.self;
        }
    }

    public static class SelfObject {
        @SerializedName(value = "href")
        public String self;

        public String getSelfRef() {
            return this.self;
        }
    }
}
