/*
 * Models a migration reply whose body is a TicketData. It carries a ticket string, a type and four
 * boolean flags, each readable through a getter.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class MigrationResponse extends Response<MigrationResponse.TicketData> {

    public MigrationResponse() {
        super(TicketData.class);
    }

    public static class TicketData {
        public String ticket;
        public String type;
        /**
         * Has no annotation, so it maps to the JSON key named like the field. Like the other
         * primitive flags, it stays false when its key is absent.
         */
        public boolean dob;
        @SerializedName("groupChat")
        public boolean groupChat;
        @SerializedName("appToApp")
        public boolean appToApp;
        /**
         * The JSON key "asyncMessageMigration" differs from the field name, so this annotation is
         * required. The two annotations above name keys identical to their fields.
         */
        @SerializedName("asyncMessageMigration")
        public boolean asyncMessage;

        public String getTicket() {
            return ticket;
        }

        public String getType() {
            return type;
        }

        public boolean isGroupChat() {
            return groupChat;
        }

        public boolean isAppToApp() {
            return appToApp;
        }

        public boolean isAsyncMessage() {
            return asyncMessage;
        }

        public boolean isDob() {
            return dob;
        }
    }
}
