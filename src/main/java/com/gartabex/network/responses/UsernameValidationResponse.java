/*
 * Holds the payload of a username check: a Platform object with one platform string. Platforms
 * lists the two known platforms, and its toString gives each one's lowercase spelling.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class UsernameValidationResponse extends Response<UsernameValidationResponse.Platform> {

    public UsernameValidationResponse() {
        super(UsernameValidationResponse.Platform.class);
    }

    public static class Platform {
        public String getPlatform() {
            return platform;
        }

        /**
         * Gson reads the JSON key "platform" into this field.
         */
        @SerializedName("platform")
        public String platform;
    }

    public enum Platforms {
        Textplus,
        Gartabex;

        public String toString() {
            switch (this) {
                case Textplus: {
                    return "textplus";
                }
                case Gartabex: {
                    return "gartabex";
                }
            }
            // Needed because a switch statement on an enum has no default case, so the compiler
            // needs a return after it; the two constants never reach it.
            return "";
        }
    }
}
