/*
 * Models user attributes. The "_embedded" object becomes a UserAttributes holder whose array lists
 * Attribute entries, each a name and value with created and last-modified dates. The name
 * userAttributes is used at both levels, so the full chain is
 * getUserAttributes().getUserAttributes().
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class UserAttributesResponse extends Response<UserAttributesResponse.AttributeData> {

    public UserAttributesResponse() {
        super(UserAttributesResponse.AttributeData.class);
    }

    public static class AttributeData {
        @SerializedName("_embedded")
        public UserAttributes userAttributes;

        public UserAttributesResponse.UserAttributes getUserAttributes() {
            return userAttributes;
        }
    }

    public static class UserAttributes {
        /**
         * The array itself, as opposed to AttributeData.userAttributes, which is the holder.
         */
        public UserAttributesResponse.Attribute[] userAttributes;

        public Attribute[] getUserAttributes() {
            return userAttributes;
        }
    }

    public static class Attribute {
        public String name;
        public String value;
        /**
         * Stored as long numbers. Both dates stay 0 when their keys are absent.
         */
        public long createdDate;
        public long lastModifiedDate;

        public long getCreatedDate() {
            return createdDate;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
