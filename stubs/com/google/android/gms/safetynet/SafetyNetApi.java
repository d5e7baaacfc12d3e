package com.google.android.gms.safetynet;

/**
 * Stand-in for SafetyNet's API types: the reCAPTCHA answer.
 */
public interface SafetyNetApi {

    /** A passed reCAPTCHA's token. */
    class RecaptchaTokenResponse {
        private final String token;

        public RecaptchaTokenResponse(String token) {
            this.token = token;
        }

        public String getTokenResult() {
            return token;
        }
    }
}
