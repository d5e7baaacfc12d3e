package shared.app.events;

import com.gartabex.data.User;

/**
 * Told when a user has signed in.
 */
public interface LoginSuccessListener {

    void onLoginSuccess(User user);
}
