/*
 * Holds one locale's title and description for an entitlement, set by the constructor; the fields
 * stay public and non-final, so code can still reassign them directly.
 */
package com.gartabex.data;

/**
 * Object to hold Translated entitlement data
 *
 */
public class EntitlementTranslation {

    public String locale;
    public String entitlementTitle;
    public String entitlementDescription;

    public EntitlementTranslation(String locale, String entitlementTitle, String entitlementDescription) {
        this.locale = locale;
        this.entitlementTitle = entitlementTitle;
        this.entitlementDescription = entitlementDescription;
    }

    public String getEntitlementDescription() {
        return entitlementDescription;
    }

    public String getEntitlementTitle() {
        return entitlementTitle;
    }

    public String getLocale() {
        return locale;
    }
}
