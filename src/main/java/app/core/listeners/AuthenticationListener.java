package app.core.listeners;

import com.gartabex.network.responses.RegistrationResponse;

import shared.app.events.LoginSuccessListener;

/**
 * Told how a sign-up or a sign-in ended.
 */
public interface AuthenticationListener extends LoginSuccessListener {

    void onRegistrationSuccess(RegistrationResponse response);

    /** The backend refused the sign-up; errorCode is its own code (e.g. 5009: e-mail taken). */
    void onRegistrationFailed(int errorCode, int httpErrorCode);

    /** The sign-up could not reach the backend. */
    void onRegistrationError(int errorCode, int httpErrorCode);

    /** The sign-in was refused (httpErrorCode 401: wrong password, 404: no such user) or failed. */
    void onLoginFailed(int errorCode, int httpErrorCode);
}
