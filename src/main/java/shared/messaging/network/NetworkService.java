package shared.messaging.network;

/**
 * The app's HTTP client, as the services see it.
 */
public interface NetworkService {

    void destroy();

    /** Sends a crash report to the backend. */
    void uploadCrashReport(String userAgent, String model, String message, String stackTrace);
}
