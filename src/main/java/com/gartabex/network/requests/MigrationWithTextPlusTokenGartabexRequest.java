/*
 * Builds a request whose body carries a token, udid, app, dev, country and locale, passing uri,
 * method and body unchanged to the parent request constructor.
 */
package com.gartabex.network.requests;

public class MigrationWithTextPlusTokenGartabexRequest extends GartabexRequest<MigrationWithTextPlusTokenGartabexRequest.MigrateUserWithTextPlusToken> {


    public MigrationWithTextPlusTokenGartabexRequest(String uri, String method, MigrateUserWithTextPlusToken object) {
        super(uri, method, object);
    }

    public static class MigrateUserWithTextPlusToken {

        public String token;
        public String udid;
        public String app;
        public String dev;
        public String country;
        public String locale;

        /**
         * Arguments are stored in order, with cc going into country and l into locale.
         */
        public MigrateUserWithTextPlusToken(String token, String udid, String app, String dev, String cc, String l) {
            this.token = token;
            this.udid = udid;
            this.app = app;
            this.dev = dev;
            this.country = cc;
            this.locale = l;
        }
    }

}
