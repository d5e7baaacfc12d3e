package shared.app.android.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.user.impl.AuthCredentials;
import lib.core.user.SessionEventListener;
import lib.core.user.impl.UserServiceImpl;
import com.gartabex.npi.GartaBexAPI;
import shared.app.user.SessionListenerRegistry;
import shared.messaging.auth.AuthProviderHolder;

/**
 * Owns the session: its credentials, its ticket and the listeners told of session events.
 */
public class SessionManager implements SessionListenerRegistry, AuthProviderHolder {

    public static final int SESSION_STARTED = 1;
    public static final int SESSION_ENDED = 2;

    public final GartaBexAPI component;
    public final AuthTokenProvider tokenProvider;
    public final List<SessionEventListener> listeners = new CopyOnWriteArrayList<>();
    /** The account's network: the platform the account belongs to. */
    public String network = "gartabex";
    /** Set before {@link #login()}; kept so that an expired ticket can be renewed. */
    public volatile AuthCredentials credentials;

    public SessionManager(GartaBexAPI component, AuthTokenProvider tokenProvider) {
        this.component = component;
        this.tokenProvider = tokenProvider;
    }

    public String getNetwork() {
        return network;
    }

    /** Signs in with {@link #credentials} in the background; the user service tells its listeners. */
    public void login() {
        final UserServiceImpl userService = (UserServiceImpl) component.userService;
        userService.executorService.execute(new Runnable() {
            @Override
            public void run() {
                userService.login(credentials);
            }
        });
    }

    /** Asks for a new ticket with the stored credentials; returns whether one was given. */
    public boolean refreshTicket() {
        return credentials != null && ((UserServiceImpl) component.userService).requestTicket(credentials) != null;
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
