package lib.core.platform.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartabex.network.UrlHelper;
import com.gartabex.user.UserService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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

    /** Whether no user has signed in on this install yet (a logout keeps the mark of a sign-in). */
    public boolean isFreshInstall() {
        return !isLoggedIn();
    }

    public boolean isFreshInstallNotificationSeen() {
        return preferences.getBoolean("fresh_install_notification_seen", false);
    }

    /** Whether a tapped message notification opens the quick reply (for users who own it); on until switched off. */
    public boolean isQuickReplyEnabled() {
        return preferences.getBoolean("quick_reply_enabled", true);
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

    public void setSimSerial(String serial) {
        preferences.edit().putString("sim_serial", serial).apply();
    }

    public void setSimActivated(boolean activated) {
        preferences.edit().putBoolean("sim_activated", activated).apply();
    }

    public void setDataBalance(float balance) {
        preferences.edit().putFloat("data_balance", balance).putLong("data_balance_time", System.currentTimeMillis()).apply();
    }

    /** When the data balance was last stored. */
    public long getLastUpdateTime() {
        return preferences.getLong("data_balance_time", 0L);
    }

    /** The app version that stored the push token; Integer.MIN_VALUE when none did. */
    public int getAppVersion() {
        return preferences.getInt("app_version", Integer.MIN_VALUE);
    }

    public void setPushToken(String token, int appVersion) {
        preferences.edit().putString("push_token", token).putInt("app_version", appVersion).apply();
    }

    public String getPushToken() {
        return preferences.getString("push_token", null);
    }

    /** The address book's country as chosen in the settings, else the device's. */
    public String getCountryCode() {
        return preferences.getString("pref_key_address_book_country_code", Locale.getDefault().getCountry());
    }

    /** The key of the theme chosen in the settings. */
    public String getSelectedTheme() {
        return preferences.getString("pref_key_selected_theme", "light");
    }

    /** Per conversation id: whether the user accepted the banner about members it cannot reach. */
    public HashMap<String, Boolean> getAcceptedUnsupportedPstnBanners() {
        HashMap<String, Boolean> map = new Gson().fromJson(preferences.getString("accepted_unsupported_pstn_banners", "{}"),
                new TypeToken<HashMap<String, Boolean>>() { }.getType());
        return map;
    }

    public void setUnsupportedPstnBannerAccepted(String conversationId, boolean accepted) {
        HashMap<String, Boolean> map = getAcceptedUnsupportedPstnBanners();
        map.put(conversationId, accepted);
        putString("accepted_unsupported_pstn_banners", new Gson().toJson(map));
    }

    /** Per conversation id: the members' addresses that the server said it cannot reach. */
    public HashMap<String, List<String>> getUnsupportedPstnAddresses() {
        return new Gson().fromJson(preferences.getString("unsupported_pstn_addresses", "{}"),
                new TypeToken<HashMap<String, List<String>>>() { }.getType());
    }

    /** Whether the conversation menu's overflow and customize items still show their "new" badge. */
    public boolean isOverflowMenuBadged() {
        return preferences.getBoolean("overflow_menu_badged", true);
    }

    public boolean isCustomizeBadged() {
        return preferences.getBoolean("customize_badged", true);
    }

    public void clearOverflowMenuBadge() {
        putBoolean("overflow_menu_badged", false);
    }

    public void clearCustomizeBadge() {
        putBoolean("customize_badged", false);
    }

    /** How pushes reach this device: 2 once it holds a push token, 0 before. */
    public int getPushType() {
        return getPushToken() != null ? 2 : 0;
    }

    /** A reply was sent from a notification. */
    public void markReplySent() {
        preferences.edit().putBoolean("reply_sent", true).apply();
    }
}
