package app.core.util;

import com.gartabex.data.User;

/**
 * Entitlement checks on a user.
 */
public final class EntitlementUtil {

    private EntitlementUtil() {
    }

    /** Whether the user holds any entitlement that has not expired. */
    public static boolean hasEntitlement(User user) {
        return user != null && user.getValidEntitlements() != null && !user.getValidEntitlements().isEmpty();
    }
}
