package shared.app.android.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.core.user.SessionEventListener;
import shared.app.user.SessionListenerRegistry;

/**
 * Owns the session: its token and the listeners told of session events.
 */
public class SessionManager implements SessionListenerRegistry {

    public static final int SESSION_STARTED = 1;
    public static final int SESSION_ENDED = 2;

    public final AuthTokenProvider tokenProvider;
    public final List<SessionEventListener> listeners = new CopyOnWriteArrayList<>();

    public SessionManager(AuthTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public void addListener(SessionEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SessionEventListener listener) {
        listeners.remove(listener);
    }

    public void startSession(String token) {
        tokenProvider.setToken(token);
        for (SessionEventListener listener : listeners) {
            listener.onSessionChanged(SESSION_STARTED, SESSION_STARTED);
        }
    }

    public void endSession() {
        tokenProvider.setToken(null);
        for (SessionEventListener listener : listeners) {
            listener.onSessionChanged(SESSION_ENDED, SESSION_ENDED);
        }
    }
}
