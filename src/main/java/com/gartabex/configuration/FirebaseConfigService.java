/*
 * Declares the contract for reading remotely configured values. Callers register listeners and
 * request a refresh through syncConfig. They then read values in one of two ways: raw values by
 * key through the typed getters, or named flags, limits, texts and links through dedicated
 * accessors. The activity start-up path in ThirdPartyInitializationManager calls syncConfig once
 * per manager instance, on the first activity creation, before analytics attributes are updated.
 */
package com.gartabex.configuration;

import com.gartabex.npi.Destroyable;

public interface FirebaseConfigService extends Destroyable {

    /**
     * Each listener added here stays registered until it is passed to the matching unregister
     * method below.
     */
    void registerFireBaseConfigurationListener(FireBaseConfigurationListener listener);

    void unregisterFireBaseConfigurationListener(FireBaseConfigurationListener listener);

    /**
     * Returns no result, so refreshed values are seen through registered listeners or through
     * later getter calls.
     */
    void syncConfig();

    /**
     * These typed lookups take the caller's key directly, unlike the named accessors further down.
     */
    boolean getBooleanValue(String key);

    long getLongValue(String key);

    double getDoubleValue(String key);

    float getFloatValue(String key);

    int getIntegerValue(String key);

    String getStringValue(String key);

    boolean isAdmobMediatedVideoEnabled();

    int getLoginNotificationTimeout();

    int getLogoutNotificationTimeout();

    int getXmppConnectionMaxBackoff();

    int getFirebaseRemoteConfigValueSource(String key);

    Object getUpdateType();

    String getUpdateString();

    String getUpdateStringUrl();

    boolean isEmailCodeEnabled();

    boolean isChatCustomizationEnabled();

    boolean isTptnRequiresVerifiedMatchable();

    int getBlockingMaxContactMethods();

    int getMaxConvoRecepients();

    boolean isWalkThroughInviteEnabled();

    String getInviteBannerTitle();

    String getInviteBannerBody();

    String getWebLinkTerms();

    String getWebLinkAbout();

    String getWebLinkFaq();

    String getWebLinkInvite();

    String getWebLinkLicenses();

    String getWebLinkForgotPassword();

    String getWebLinkRecaptcha();

    String getWebLinkRecaptchaValidate();

    String getWebLinkSupport();

    boolean isRealInterstitialsEnabled();

    boolean isCutOutsShelfEnabled();

    boolean shouldAutoPost();

    boolean isSmartReplyEnabled();

    boolean isForceRecaptcha();

    boolean isSignUpForceRecaptcha();

    boolean isGameDemoEnabled();

    boolean isNPGoActivationEnabled();

    String getMvnoCurrentMonthlyPrice();

    String getMvnoProspectiveUserLearnMoreUrl();

    String getMvnoSimActivationGetSimUrl();

    String getMvnoSimActivationInstallGuideUrl();

    String getMvnoManageAccountManageAccountUrl();

    String getMvnoManageAccountGetHelpUrl();

    String getMvnoManageAccountLearnMoreUrl();

    String getMvnoManageAccountRestartUrl();

    String getMvnoManageAccountAddDataUrl();

    String getMvnoManageAccountAddLineUrl();

    String getMvnoProspectiveUserGetNpGoUrl();

    String getMvnoAccountSupportUrl();

    boolean getRewardedVideoEnabled();

    boolean isFeaturedTopUpEnabled();

    boolean isIapConsumablesEnabled();

    /**
     * The result depends on the locale string passed in.
     */
    int getMaxNptnChangeForLocale(String locale);

    /**
     * Both arguments, the environment and the bucks value, are needed to select one SKU id.
     */
    String getSkuID(String skuEnvironment, String skuBucks);

    boolean isMigrationOptInEnabled();

    String getMoreMenuPromotionTitle();

    String getMoreMenuPromotionBody();

    String getMoreMenuPromotionLink();

    String getMaintenanceModeText();

    boolean isMaintenanceModeEnabled();

    boolean isEarningLedgerEnabled();

    boolean isLeanplumEnabled();

    String getLifeLineOffersLink();
}
