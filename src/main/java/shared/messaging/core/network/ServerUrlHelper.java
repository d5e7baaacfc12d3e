package shared.messaging.core.network;

import com.gartabex.network.UrlHelper;

/**
 * The app's server-URL setting: every API URL starts with {@link #baseUrl}.
 */
public class ServerUrlHelper implements UrlHelper {

    /** The backend's base URL; tests and the start command point it at the backend stand-in. */
    public static String baseUrl = "https://api.messaging.example";

    @Override
    public String url(String path) {
        return baseUrl + path;
    }
}
