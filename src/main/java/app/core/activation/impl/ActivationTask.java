package app.core.activation.impl;

import com.gartabex.data.SimStatus;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.SimCardStatusResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ironsource.mediationsdk.IronSource;

import lib.core.platform.settings.FreshInstallFlags;
import lib.core.user.impl.UserServiceImpl;

/**
 * Activates the device's SIM with a code at the carrier; on success stores the SIM as the user's
 * Go SIM with its state.
 */
public class ActivationTask implements Runnable {

    private final ActivationManager manager;
    private final String code;
    private final String simSerial;

    public ActivationTask(ActivationManager manager, String code, String simSerial) {
        this.manager = manager;
        this.code = code;
        this.simSerial = simSerial;
    }

    @Override
    public void run() {
        manager.notifyListeners(listener -> listener.onActivationStarted());
        GartabexRequest request = manager.redeemCodeFactory.getRequestFactory(1, code);
        if (request == null) {
            manager.notifyListeners(listener -> listener.onActivationFailed(0, null));
            return;
        }
        request.getHeaders().add(((UserServiceImpl) manager.api.userService).ticketHeader());
        SimCardStatusResponse response = manager.api.network.sendRequest(request, new SimCardStatusResponse());
        if (response.isSuccess() && response.getResponseBody() != null) {
            SimStatus status = ActivationManager.toSimStatus(response.getResponseBody());
            FreshInstallFlags flags = manager.api.freshInstallFlags;
            flags.setSimSerial(simSerial);
            flags.setSimActivated(status.getCodeStatus() == ActivationManager.CodeStatus.ACTIVE);
            manager.notifyListeners(listener -> listener.onSimActivated(status));
        } else {
            String errorCode = errorCode(response.getRawResponseBody());
            manager.notifyListeners(listener -> listener.onActivationFailed(response.getResponseCode(), errorCode));
        }
    }

    /** The "code" of the carrier's error reply, or null. */
    static String errorCode(String body) {
        try {
            JsonElement code = JsonParser.parseString(body).getAsJsonObject().get("code");
            return code == null || code.isJsonNull() ? null : code.getAsString();
        } catch (RuntimeException e) {
            IronSource.debug("ActivationTask", "no error code in " + body);
            return null;
        }
    }
}
