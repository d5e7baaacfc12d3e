/*
 * Password-recovery reply whose body lists phone numbers and email addresses as separate string
 * arrays.
 */
package com.gartabex.network.responses;

public class ResetPasswordResponse extends Response<ResetPasswordResponse.PasswordRecover> {

    private enum RESULT {OK, NOT_FOUND, RATELIMIT_REACHED}


    private enum NETWORK_RESULT {GARTABEX, TEXTPLUS, NONE}


    public ResetPasswordResponse() {
        super(PasswordRecover.class);
    }


    public static class PasswordRecover {
        public String[] phoneNumberList;
        public String[] emailList;

        /**
         * Returns the array as it was stored. It is null when the key was absent.
         */
        public String[] getEmailLists() {
            return emailList;
        }

        public String[] getPhoneNumberLists() {
            return phoneNumberList;
        }
    }

}
