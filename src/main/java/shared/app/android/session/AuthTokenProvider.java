package shared.app.android.session;

import lib.core.platform.settings.FreshInstallFlags;

/**
 * Holds the session's auth token, kept in the app's preferences so that the session lasts.
 */
public class AuthTokenProvider {

    public String token;
    public final FreshInstallFlags preferences;

    public AuthTokenProvider(FreshInstallFlags preferences) {
        this.preferences = preferences;
        this.token = preferences.getAuthToken();
    }

    public void setToken(String token) {
        this.token = token;
        preferences.setAuthToken(token);
    }
}
