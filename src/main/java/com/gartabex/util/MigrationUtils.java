package com.gartabex.util;

import com.gartabex.network.responses.UserAttributesResponse;

/**
 * Utils class to help Data Migration and validation.
 */
public class MigrationUtils {

    /**
     * Returns true if data migration needs to be initiated. Returns false when no attributes are given
     * or when BILLING_MIGRATED is set to TRUE; returns true otherwise, including when BILLING_MIGRATED is missing.
     *
     * @param userAttributes attributes received by the service.
     * @return true if migration needs to continue
     */
    public static boolean shouldMigrateUser(UserAttributesResponse.Attribute[] userAttributes) {
        // The array must be non-null; an empty one means no migration.
        if(userAttributes.length == 0)
            return false;
        boolean result = true;
        for(UserAttributesResponse.Attribute attr : userAttributes) {
            // Name and value match case-insensitively, so "True" also marks the user migrated.
            if(attr.getName().equalsIgnoreCase("BILLING_MIGRATED")) {
                result = !attr.getValue().equalsIgnoreCase("TRUE");
                // Only the first BILLING_MIGRATED entry counts; later duplicates are ignored.
                break;
            }
        }
        return result;
    }

    /**
     * Util method to obtain the TEXTPLUS_MEMBER_ID attribute from a UserAttributesResponse. Returns null if can't find it.
     *
     * @param userProfile user attributes received by the service.
     * @return member id found. null if it can't obtain it.
     */
    public static String getTextPlusMemberId(UserAttributesResponse userProfile) {
        String result = null;
        // Every object in this chain must be non-null, or this throws.
        for(UserAttributesResponse.Attribute attr : userProfile.getResponseBody().getUserAttributes().getUserAttributes()) {
            if(attr.getName().equalsIgnoreCase("TEXTPLUS_MEMBER_ID")) {
                result = attr.getValue();
                // If the attribute repeats, the first value wins.
                break;
            }
        }
        return result;
    }
}
