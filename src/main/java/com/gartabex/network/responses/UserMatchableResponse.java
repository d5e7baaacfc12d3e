/*
 * Models a user's matchable entries. The "_embedded" object becomes a Matchables holder whose
 * array lists Matchable records. Each record has string fields and a "_links" object that reuses
 * UserVerificationsResponse.Links. The getter name getMatchables appears at both levels, so the
 * array is reached through body.getMatchables().getMatchables().
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class UserMatchableResponse extends Response<UserMatchableResponse.UserMatchableBody> {

    public UserMatchableResponse() {
        super(UserMatchableBody.class);
    }

    public static class UserMatchableBody {
        @SerializedName("_embedded")
        public Matchables matchables;

        public UserMatchableResponse.Matchables getMatchables() {
            return matchables;
        }
    }

    public static class Matchables {
        public UserMatchableResponse.Matchable[] matchables;

        /**
         * Returns the array as it was stored, which may be null.
         */
        public UserMatchableResponse.Matchable[] getMatchables() {
            return matchables;
        }
    }

    public static class Matchable {
        public String matchable;
        public String type;
        public String value;
        public String status;
        /**
         * Dates here are strings, while the Verification dates in UserVerificationsResponse are
         * longs.
         */
        public String createdDate;
        public String lastModifiedDate;
        public String expirationDate;
        /**
         * Read from "_links". getLinks().getSelf().getReference() reaches the href, and any step
         * may be null.
         */
        @SerializedName("_links")
        public UserVerificationsResponse.Links links;

        public UserVerificationsResponse.Links getLinks() {
            return links;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public String getMatchable() {
            return matchable;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

}
