package lib.core.user.impl;

import android.os.Handler;
import android.os.Looper;

import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.user.UserService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.user.SessionEventListener;
import shared.app.android.session.SessionManager;
import shared.app.events.LoginSuccessListener;

/**
 * The signed-in user and the session that carries it.
 */
public class UserServiceImpl implements UserService {

    public final GartaBexAPI component;
    public final List<LoginSuccessListener> userListeners = new CopyOnWriteArrayList<>();
    public User currentUser;
    public String userId;

    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserServiceImpl(GartaBexAPI component) {
        this.component = component;
        this.userId = component.freshInstallFlags.getUserId();
    }

    SessionManager sessionManager() {
        return (SessionManager) component.sessionManager;
    }

    public boolean isSessionValid() {
        return sessionManager().tokenProvider.token != null && userId != null;
    }

    public boolean isAuthenticated() {
        return isSessionValid();
    }

    public User getLoggedInUser() {
        return currentUser;
    }

    public boolean isLoggedIn() {
        return isSessionValid();
    }

    /**
     * Reloads the stored session's user off the main thread, then tells the session listeners.
     */
    public void refreshUser() {
        executor.execute(new Runnable() {
            @Override public void run() {
                final String storedId = component.freshInstallFlags.getUserId();
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        userId = storedId;
                        for (SessionEventListener listener : sessionManager().listeners) {
                            listener.onUserUpdated(currentUser, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts a session for a signed-in user and tells the login listeners.
     */
    public void onLoggedIn(String token, String userId, User user) {
        this.userId = userId;
        this.currentUser = user;
        component.freshInstallFlags.setUserId(userId);
        sessionManager().startSession(token);
        for (LoginSuccessListener listener : userListeners) {
            listener.onLoginSuccess(user);
        }
    }

    /**
     * Ends the session and forgets the user.
     */
    public void logout() {
        userId = null;
        currentUser = null;
        component.freshInstallFlags.setUserId(null);
        sessionManager().endSession();
    }
}
