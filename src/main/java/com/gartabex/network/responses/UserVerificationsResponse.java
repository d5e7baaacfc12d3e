/*
 * Models user verifications. The "_embedded" object becomes a UserVerification holder whose
 * "verifications" array lists Verification records, each with a value, a type, a verified flag and
 * long dates. Each record's "_links" object becomes Links, whose Self holds the "href" string.
 * UserMatchableResponse reuses Links and Self.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class UserVerificationsResponse extends Response<UserVerificationsResponse.UserVerificationBody> {

    public UserVerificationsResponse() {
        super(UserVerificationsResponse.UserVerificationBody.class);
    }

    public static class UserVerificationBody {
        @SerializedName("_embedded")
        public UserVerificationsResponse.UserVerification userVerification;

        public UserVerification getUserVerification() {
            return userVerification;
        }
    }

    public static class UserVerification {
        /**
         * The annotation names the same key as the field, so the mapping matches the default.
         */
        @SerializedName("verifications")
        public UserVerificationsResponse.Verification[] verifications;

        public UserVerificationsResponse.Verification[] getVerifications() {
            return verifications;
        }
    }

    public static class Verification {
        public String value;
        public String verificationType;
        /**
         * A primitive flag, so it stays false when "verified" is absent.
         */
        public boolean verified;
        /**
         * Dates are long numbers and stay 0 when their keys are missing.
         */
        public long createdDate;
        public long lastModifiedDate;
        @SerializedName("_links")
        public UserVerificationsResponse.Links links;

        public long getCreatedDate() {
            return createdDate;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

        public UserVerificationsResponse.Links getLinks() {
            return links;
        }

        public String getValue() {
            return value;
        }

        public String getVerificationType() {
            return verificationType;
        }

        public boolean isVerified() {
            return verified;
        }
    }

    public static class Links {
        public UserVerificationsResponse.Self self;

        public UserVerificationsResponse.Self getSelf() {
            return self;
        }
    }

    public static class Self {
        /**
         * The JSON key "href" is stored as reference.
         */
        @SerializedName("href")
        public String reference;

        public String getReference() {
            return reference;
        }
    }
}
