package c.s.c.a;

import app.core.listeners.AuthenticationListener;

import com.gartabex.android.activity.InviteOverlayActivity;
import com.gartabex.data.User;
import com.gartabex.network.responses.RegistrationResponse;

/**
 * The invite overlay's place among the sign-up and sign-in listeners; the overlay takes no action
 * on those events, and takes the listener out when it closes.
 */
public class InviteOverlayStoreListener implements AuthenticationListener {

    private final InviteOverlayActivity activity;

    public InviteOverlayStoreListener(InviteOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(User user) {
    }

    @Override
    public void onRegistrationSuccess(RegistrationResponse response) {
    }

    @Override
    public void onRegistrationFailed(int errorCode, int httpErrorCode) {
    }

    @Override
    public void onRegistrationError(int errorCode, int httpErrorCode) {
    }

    @Override
    public void onLoginFailed(int errorCode, int httpErrorCode) {
    }
}
