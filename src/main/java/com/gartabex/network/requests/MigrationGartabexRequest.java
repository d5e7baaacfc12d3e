/*
 * Builds a request whose body carries a username, password, country and locale. The body
 * constructor stores ap, pw, cc and l in that order, and uri, method and body go unchanged to the
 * parent constructor.
 */
package com.gartabex.network.requests;

public class MigrationGartabexRequest extends GartabexRequest<MigrationGartabexRequest.MigrateUser> {

    public MigrationGartabexRequest(String uri, String method, MigrateUser object) {
        super(uri, method, object);
    }

    public static class MigrateUser {
        public String username;
        public String password;
        public String country;
        public String locale;

        public MigrateUser(String ap, String pw, String cc, String l) {
            this.username = ap;
            this.password = pw;
            this.country = cc;
            this.locale = l;
        }
    }

}
