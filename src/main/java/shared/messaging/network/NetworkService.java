package shared.messaging.network;

/**
 * The app's HTTP client, as the services see it.
 */
public interface NetworkService {

    void destroy();

    /** Sends a crash report to the backend. */
    void uploadCrashReport(String userAgent, String model, String message, String stackTrace);

    /** Submits a LifeLine form for the signed-in user. */
    com.gartabex.network.responses.SubmitLifeLineFormResponse submitFormData(com.gartabex.data.LifeLineFormBody body) throws com.gartabex.exceptions.GartabexAuthorizationException;

    /** The statuses of the signed-in user's LifeLine submissions. */
    com.gartabex.network.responses.GetLifeLineStatusResponse getLifeLineStatus() throws com.gartabex.exceptions.GartabexAuthorizationException;
}
