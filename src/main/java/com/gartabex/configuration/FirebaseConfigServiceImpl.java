package com.gartabex.configuration;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's remote-config service, over Firebase Remote Config: each flag and link is read under
 * its key, with the in-app defaults below where the code implies one (false, 0 or empty
 * otherwise). Registered listeners are told when a sync activates new values.
 */
public class FirebaseConfigServiceImpl implements FirebaseConfigService, RemoteConfigService {

    static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("update_type", UpdateType.None.toString());
        DEFAULTS.put("web_link_terms", "http://www.messaging.example/terms-of-use/#Usage");
        DEFAULTS.put("web_link_faq", "http://www.messaging.example/faq");
        DEFAULTS.put("life_line_offers_link", "https://www.californialifeline.com/en/");
        DEFAULTS.put("web_link_about", "http://www.messaging.example/about");
        DEFAULTS.put("web_link_licenses", "http://www.messaging.example/licenses");
        DEFAULTS.put("web_link_support", "http://www.messaging.example/support");
        DEFAULTS.put("web_link_invite", "http://www.messaging.example/invite");
        DEFAULTS.put("mvno_settings_url_sa_get_sim", "http://www.messaging.example/go/get-sim");
        DEFAULTS.put("mvno_settings_url_sa_install_guide", "http://www.messaging.example/go/install-guide");
        DEFAULTS.put("mvno_settings_url_ma_add_data", "http://www.messaging.example/go/add-data");
        DEFAULTS.put("mvno_settings_url_ma_add_line", "http://www.messaging.example/go/add-line");
        DEFAULTS.put("mvno_settings_url_ma_restart", "http://www.messaging.example/go/restart");
        DEFAULTS.put("mvno_settings_url_ma_manage_account", "http://www.messaging.example/go/account");
        DEFAULTS.put("mvno_settings_url_ma_get_help", "http://www.messaging.example/go/help");
        DEFAULTS.put("mvno_settings_url_pu_learn_more", "http://www.messaging.example/go/learn-more");
    }

    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    private final List<FireBaseConfigurationListener> listeners = new CopyOnWriteArrayList<>();

    public FirebaseConfigServiceImpl() {
        remoteConfig.setDefaultsAsync(DEFAULTS);
    }

    @Override
    public void registerFireBaseConfigurationListener(FireBaseConfigurationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterFireBaseConfigurationListener(FireBaseConfigurationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void syncConfig() {
        if (remoteConfig.fetchAndActivate()) {
            for (FireBaseConfigurationListener listener : listeners) {
                listener.onFireBaseConfigurationUpdated();
            }
        }
    }

    @Override
    public boolean getBooleanValue(String key) {
        return remoteConfig.getBoolean(key);
    }

    @Override
    public long getLongValue(String key) {
        return remoteConfig.getLong(key);
    }

    @Override
    public double getDoubleValue(String key) {
        return remoteConfig.getDouble(key);
    }

    @Override
    public float getFloatValue(String key) {
        return (float) remoteConfig.getDouble(key);
    }

    @Override
    public int getIntegerValue(String key) {
        return (int) remoteConfig.getLong(key);
    }

    @Override
    public String getStringValue(String key) {
        return remoteConfig.getString(key);
    }

    @Override
    public int getFirebaseRemoteConfigValueSource(String key) {
        return remoteConfig.getValueSource(key);
    }

    @Override
    public Object getUpdateType() {
        String value = getStringValue("update_type");
        for (UpdateType type : UpdateType.values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return UpdateType.None;
    }

    @Override
    public boolean isAdmobMediatedVideoEnabled() { return getBooleanValue("admob_mediated_video_enabled"); }

    @Override
    public int getLoginNotificationTimeout() { return getIntegerValue("login_notification_timeout"); }

    @Override
    public int getLogoutNotificationTimeout() { return getIntegerValue("logout_notification_timeout"); }

    @Override
    public int getXmppConnectionMaxBackoff() { return getIntegerValue("xmpp_connection_max_backoff"); }

    @Override
    public String getUpdateString() { return getStringValue("update_string"); }

    @Override
    public String getUpdateStringUrl() { return getStringValue("update_string_url"); }

    @Override
    public boolean isEmailCodeEnabled() { return getBooleanValue("email_code_enabled"); }

    @Override
    public boolean isChatCustomizationEnabled() { return getBooleanValue("chat_customization_enabled"); }

    @Override
    public boolean isTptnRequiresVerifiedMatchable() { return getBooleanValue("tptn_requires_verified_matchable"); }

    @Override
    public int getBlockingMaxContactMethods() { return getIntegerValue("blocking_max_contact_methods"); }

    @Override
    public int getMaxConvoRecepients() { return getIntegerValue("max_convo_recipients"); }

    @Override
    public boolean isWalkThroughInviteEnabled() { return getBooleanValue("walk_through_invite_enabled"); }

    @Override
    public String getInviteBannerTitle() { return getStringValue("invite_banner_title"); }

    @Override
    public String getInviteBannerBody() { return getStringValue("invite_banner_body"); }

    @Override
    public String getWebLinkTerms() { return getStringValue("web_link_terms"); }

    @Override
    public String getWebLinkAbout() { return getStringValue("web_link_about"); }

    @Override
    public String getWebLinkFaq() { return getStringValue("web_link_faq"); }

    @Override
    public String getWebLinkInvite() { return getStringValue("web_link_invite"); }

    @Override
    public String getWebLinkLicenses() { return getStringValue("web_link_licenses"); }

    @Override
    public String getWebLinkForgotPassword() { return getStringValue("web_link_forgot_password"); }

    @Override
    public String getWebLinkRecaptcha() { return getStringValue("web_link_recaptcha"); }

    @Override
    public String getWebLinkRecaptchaValidate() { return getStringValue("web_link_recaptcha_validate"); }

    @Override
    public String getWebLinkSupport() { return getStringValue("web_link_support"); }

    @Override
    public boolean isRealInterstitialsEnabled() { return getBooleanValue("real_interstitials_enabled"); }

    @Override
    public boolean isCutOutsShelfEnabled() { return getBooleanValue("cut_outs_shelf_enabled"); }

    @Override
    public boolean shouldAutoPost() { return getBooleanValue("auto_post"); }

    @Override
    public boolean isSmartReplyEnabled() { return getBooleanValue("smart_reply_enabled"); }

    @Override
    public boolean isForceRecaptcha() { return getBooleanValue("force_recaptcha"); }

    @Override
    public boolean isSignUpForceRecaptcha() { return getBooleanValue("sign_up_force_recaptcha"); }

    @Override
    public boolean isGameDemoEnabled() { return getBooleanValue("game_demo_enabled"); }

    @Override
    public boolean isNPGoActivationEnabled() { return getBooleanValue("np_go_activation_enabled"); }

    @Override
    public String getMvnoCurrentMonthlyPrice() { return getStringValue("mvno_current_monthly_price"); }

    @Override
    public String getMvnoProspectiveUserLearnMoreUrl() { return getStringValue("mvno_settings_url_pu_learn_more"); }

    @Override
    public String getMvnoSimActivationGetSimUrl() { return getStringValue("mvno_settings_url_sa_get_sim"); }

    @Override
    public String getMvnoSimActivationInstallGuideUrl() { return getStringValue("mvno_settings_url_sa_install_guide"); }

    @Override
    public String getMvnoManageAccountManageAccountUrl() { return getStringValue("mvno_settings_url_ma_manage_account"); }

    @Override
    public String getMvnoManageAccountGetHelpUrl() { return getStringValue("mvno_settings_url_ma_get_help"); }

    @Override
    public String getMvnoManageAccountLearnMoreUrl() { return getStringValue("mvno_manage_account_learn_more_url"); }

    @Override
    public String getMvnoManageAccountRestartUrl() { return getStringValue("mvno_settings_url_ma_restart"); }

    @Override
    public String getMvnoManageAccountAddDataUrl() { return getStringValue("mvno_settings_url_ma_add_data"); }

    @Override
    public String getMvnoManageAccountAddLineUrl() { return getStringValue("mvno_settings_url_ma_add_line"); }

    @Override
    public String getMvnoProspectiveUserGetNpGoUrl() { return getStringValue("mvno_prospective_user_get_np_go_url"); }

    @Override
    public String getMvnoAccountSupportUrl() { return getStringValue("mvno_account_support_url"); }

    @Override
    public boolean getRewardedVideoEnabled() { return getBooleanValue("rewarded_video_enabled"); }

    @Override
    public boolean isFeaturedTopUpEnabled() { return getBooleanValue("featured_top_up_enabled"); }

    @Override
    public boolean isIapConsumablesEnabled() { return getBooleanValue("iap_consumables_enabled"); }

    @Override
    public int getMaxNptnChangeForLocale(String locale) { return getIntegerValue("max_nptn_change_" + locale); }

    @Override
    public String getSkuID(String skuEnvironment, String skuBucks) { return getStringValue("sku_" + skuEnvironment + "_" + skuBucks); }

    @Override
    public boolean isMigrationOptInEnabled() { return getBooleanValue("migration_opt_in_enabled"); }

    @Override
    public String getMoreMenuPromotionTitle() { return getStringValue("more_menu_promotion_title"); }

    @Override
    public String getMoreMenuPromotionBody() { return getStringValue("more_menu_promotion_body"); }

    @Override
    public String getMoreMenuPromotionLink() { return getStringValue("more_menu_promotion_link"); }

    @Override
    public String getMaintenanceModeText() { return getStringValue("maintenance_mode_text"); }

    @Override
    public boolean isMaintenanceModeEnabled() { return getBooleanValue("maintenance_mode_enabled"); }

    @Override
    public boolean isEarningLedgerEnabled() { return getBooleanValue("earning_ledger_enabled"); }

    @Override
    public boolean isLeanplumEnabled() { return getBooleanValue("leanplum_enabled"); }

    @Override
    public String getLifeLineOffersLink() { return getStringValue("life_line_offers_link"); }

    @Override
    public void destroy() {
        listeners.clear();
    }

    /** Whether the settings offer to edit the privacy consent. */
    public boolean isConsentEditEnabled() { return getBooleanValue("consent_edit_enabled"); }
}
