package app.client.user.impl;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.user.impl.UserServiceImpl;

/**
 * Blocks (or, with unblock, unblocks) contact methods for the persona on the backend; each one the
 * backend took is added to (or taken off) the user's blocked list.
 */
public class UpdateBlockedTask implements Runnable {

    public final BlockingServiceImpl blockingService;
    public final boolean unblock;
    public final List<ContactMethod> contactMethods;
    public final Persona persona;

    public UpdateBlockedTask(BlockingServiceImpl blockingService, boolean unblock, List<ContactMethod> contactMethods, Persona persona) {
        this.blockingService = blockingService;
        this.unblock = unblock;
        this.contactMethods = contactMethods;
        this.persona = persona;
    }

    @Override
    public void run() {
        UserServiceImpl users = (UserServiceImpl) blockingService.api.userService;
        User user = users.currentUser;
        for (ContactMethod contactMethod : contactMethods) {
            if (contactMethod == null) {
                continue;
            }
            Map<String, Object> body = new HashMap<>();
            body.put("address", contactMethod.getAddress());
            body.put("blocked", !unblock);
            Response<String> response = blockingService.api.network.sendRequest(new GartabexRequest<>(
                    blockingService.api.urlHelper.url("/blocks"), "POST", body, true,
                    new GartabexRequest.Header[]{users.ticketHeader()}), new Response<>(String.class));
            if (response.isSuccess() && user != null) {
                List<String> blocked = user.getBlockedContactMethods();
                blocked.remove(contactMethod.getAddress());
                if (!unblock) {
                    blocked.add(contactMethod.getAddress());
                }
            }
        }
        blockingService.notifyBlockStateChanged();
    }
}
