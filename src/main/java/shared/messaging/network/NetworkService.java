package shared.messaging.network;

/**
 * The app's HTTP client, as the services see it.
 */
public interface NetworkService {

    void destroy();
}
