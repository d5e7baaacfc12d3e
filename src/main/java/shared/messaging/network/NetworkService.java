package shared.messaging.network;

import com.gartabex.data.LifeLineFormBody;
import com.gartabex.exceptions.GartabexAuthorizationException;
import com.gartabex.network.responses.GetLifeLineStatusResponse;
import com.gartabex.network.responses.SubmitLifeLineFormResponse;

/**
 * The app's HTTP client, as the services see it.
 */
public interface NetworkService {

    void destroy();

    /** Sends a crash report to the backend. */
    void uploadCrashReport(String userAgent, String model, String message, String stackTrace);

    /** Submits a LifeLine form for the signed-in user. */
    SubmitLifeLineFormResponse submitFormData(LifeLineFormBody body) throws GartabexAuthorizationException;

    /** The statuses of the signed-in user's LifeLine submissions. */
    GetLifeLineStatusResponse getLifeLineStatus() throws GartabexAuthorizationException;
}
