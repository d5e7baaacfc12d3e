package lib.core.platform.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartabex.network.UrlHelper;
import com.gartabex.user.UserService;

/**
 * The app's own preferences: install flags and the stored session.
 */
public class FreshInstallFlags {

    public static final String PREFERENCES_NAME = "gartabex_preferences";

    public final SharedPreferences preferences;
    /** The user service of the sign-up in progress, once sign-up has been sent. */
    public UserService userService;

    public FreshInstallFlags(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFreshInstallNotificationSeen() {
        return preferences.getBoolean("fresh_install_notification_seen", false);
    }

    public void setFreshInstallNotificationSeen(boolean seen) {
        preferences.edit().putBoolean("fresh_install_notification_seen", seen).apply();
    }

    public String getAuthToken() {
        return preferences.getString("auth_token", null);
    }

    public void setAuthToken(String token) {
        preferences.edit().putString("auth_token", token).apply();
    }

    public String getUserId() {
        return preferences.getString("user_id", null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString("user_id", userId).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The backend environment the app talks to. */
    public UrlHelper.Environments getEnvironment() {
        return UrlHelper.Environments.valueOf(preferences.getString("environment", UrlHelper.Environments.LIVE.name()));
    }

    /** The serial number of the user's Go SIM, or null. */
    public String getSimSerial() {
        return preferences.getString("sim_serial", null);
    }

    public boolean isSimActivated() {
        return preferences.getBoolean("sim_activated", false);
    }

    /** The Go SIM's data balance, as the backend last gave it. */
    public float getDataBalance() {
        return preferences.getFloat("data_balance", 0f);
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean("logged_in", loggedIn).apply();
    }
}
