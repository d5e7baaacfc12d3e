package shared.messaging.core.network;

import com.gartabex.network.UrlHelper;

/**
 * The app's server-URL setting: every API URL starts with {@link #baseUrl}.
 */
public class ServerUrlHelper implements UrlHelper {

    /** The backend's base URL; tests and the start command point it at the backend stand-in. */
    public static String baseUrl = "https://api.messaging.example";

    /**
     * Whether the URL is the backend's: its base URL followed by "/" or nothing, so that a host or
     * port that merely begins like the backend's does not count.
     */
    public static boolean isBackendUrl(String url) {
        return (url + "/").startsWith(baseUrl + "/");
    }

    @Override
    public String url(String path) {
        return baseUrl + path;
    }
}
