package backend;

import java.io.IOException;

/**
 * Starts the backend stand-in with every area's endpoints, and points the app's server settings at it.
 */
public final class StandIn {

    private StandIn() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        // each area registers its endpoints here
        CytatixRoutes.register(server);
        server.start();
        // each area's server setting is pointed at server.url() here
        com.cytatix.sdk.ApiConfig.baseUrl = server.url();
        return server;
    }
}
