package shared.messaging.auth;

/**
 * What holds the session's credentials and token for the HTTP client.
 */
public interface AuthProviderHolder {
}
