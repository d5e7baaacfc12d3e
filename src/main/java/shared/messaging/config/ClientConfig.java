package shared.messaging.config;

/**
 * The HTTP client's configuration.
 */
public class ClientConfig {
}
