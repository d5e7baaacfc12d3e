package lib.core.app.push;

import android.os.Bundle;

import com.gartabex.android.push.PushNotificationService;
import com.gartabex.data.User;

import java.util.List;

import lib.core.user.SessionEventListener;

/** Once the user is loaded, the pushes parked while it was not are worked through. */
public class AuthListenerImpl implements SessionEventListener {

    public final PushNotificationService service;

    public AuthListenerImpl(PushNotificationService service) {
        this.service = service;
    }

    @Override
    public void onUserUpdated(User user, int updatedFields) {
        List<Bundle> pending = PushNotificationService.getPendingMessages(service);
        if (!pending.isEmpty()) {
            PushNotificationService.handleMessage(service, pending.get(0));
        }
    }

    @Override
    public void onSessionError(int error, int message) {
    }

    @Override
    public void onSessionChanged(int changeType, int newState) {
    }
}
