package lib.core.user;

import com.gartabex.data.User;

/**
 * Told when the signed-in user or the session changes.
 */
public interface SessionEventListener {

    void onUserUpdated(User user, int updatedFields);

    void onSessionError(int error, int message);

    void onSessionChanged(int changeType, int newState);
}
