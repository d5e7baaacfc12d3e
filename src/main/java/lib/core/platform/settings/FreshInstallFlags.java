package lib.core.platform.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: install flags and the stored session.
 */
public class FreshInstallFlags {

    public static final String PREFERENCES_NAME = "gartabex_preferences";

    public final SharedPreferences preferences;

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
}
