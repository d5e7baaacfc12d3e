package app.core.mvno.sync;

import android.text.TextUtils;

import app.core.activation.impl.ActivationManager;
import app.core.sync.impl.ContactSyncManager;
import com.gartabex.mvno.MvnoService;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.RefreshBalanceResponse;
import com.gartabex.network.responses.SimCardStatusResponse;
import com.gartabex.network.responses.UserWithPersonasResponse;
import com.gartabex.npi.GartaBexAPI;
import lib.core.platform.settings.FreshInstallFlags;
import lib.core.user.impl.UserServiceImpl;

/**
 * Reads the Go SIM's state and data balance back from the carrier and stores them, then tells the
 * sync manager's listeners.
 */
public class DataRefreshTask implements Runnable {

    private final ContactSyncManager syncManager;

    public DataRefreshTask(ContactSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void run() {
        GartaBexAPI api = syncManager.api;
        FreshInstallFlags flags = syncManager.freshInstallFlags;
        String serial = flags.getSimSerial();
        if (!TextUtils.isEmpty(serial)) {
            GartabexRequest.Header[] ticket = {((UserServiceImpl) api.userService).ticketHeader()};
            SimCardStatusResponse status = api.network.sendRequest(new GartabexRequest<>(
                    api.urlHelper.url("/mvno/simcards/" + serial), "GET", null, false, ticket), new SimCardStatusResponse());
            if (status.isSuccess() && status.getResponseBody() != null) {
                flags.setSimActivated(ActivationManager.toSimStatus(status.getResponseBody()).getCodeStatus() == MvnoService.CodeStatus.ACTIVE);
            }
            RefreshBalanceResponse balances = api.network.sendRequest(new GartabexRequest<>(
                    api.urlHelper.url("/mvno/simcards/" + serial + "/balances"), "GET", null, false, ticket), new RefreshBalanceResponse());
            if (balances.isSuccess() && balances.getResponseBody() != null && balances.getResponseBody().getUserData() != null
                    && balances.getResponseBody().getUserData().getBalances() != null) {
                for (UserWithPersonasResponse.Balance balance : balances.getResponseBody().getUserData().getBalances()) {
                    if ("DATA".equalsIgnoreCase(balance.getBalanceType())) {
                        flags.setDataBalance((float) balance.getValue());
                    }
                }
            }
        }
        syncManager.notifyDataRefreshed();
    }
}
