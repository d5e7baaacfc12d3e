package shared.app.user;

import lib.core.user.SessionEventListener;

/**
 * Keeps the listeners that are told of session events.
 */
public interface SessionListenerRegistry {

    void addListener(SessionEventListener listener);

    void removeListener(SessionEventListener listener);
}
