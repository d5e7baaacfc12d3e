package shared.app.android.session;

import lib.core.platform.settings.FreshInstallFlags;

/**
 * Holds the session's ticket, kept in the app's preferences so that the session lasts. It is sent
 * to the backend in the {@link #tokenHeader} header.
 */
public class AuthTokenProvider {

    public final String tokenHeader = "ticket";
    public String token;
    public final FreshInstallFlags preferences;

    public AuthTokenProvider(FreshInstallFlags preferences) {
        this.preferences = preferences;
        this.token = preferences.getAuthToken();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        preferences.setAuthToken(token);
    }
}
