package app.core.util;

import com.gartabex.data.User;

/**
 * Entitlement checks on a user.
 */
public final class EntitlementUtil {

    /** The entitlement code of the quick reply feature. */
    public static final String QUICK_REPLY = "quick_reply";

    private EntitlementUtil() {
    }

    /** Whether the user holds any entitlement that has not expired. */
    public static boolean hasEntitlement(User user) {
        return user != null && user.getValidEntitlements() != null && !user.getValidEntitlements().isEmpty();
    }

    /** Whether the user holds the quick reply entitlement, not expired. */
    public static boolean ownsQuickReply(User user) {
        return user != null && user.hasEntitlement(QUICK_REPLY);
    }
}
