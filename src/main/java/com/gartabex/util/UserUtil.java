package com.gartabex.util;

import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.data.Verification;

/**
 * What the app shows of a user: the verified email address and the name.
 */
public class UserUtil {

    /** The user's first verified email address, or null. */
    public static String getVerifiedEmailAddress(User user) {
        if (user.getVerifications() != null) {
            for (Verification verification : user.getVerifications()) {
                Verification.VerificationType type = verification.getVerificationType();
                if (verification.isVerified() && (type == Verification.VerificationType.EMAIL || type == Verification.VerificationType.EMAIL_PRIMARY)) {
                    return verification.getValue();
                }
            }
        }
        return null;
    }

    /** The primary persona's display name, or null. */
    public static String getUsername(User user) {
        Persona persona = user.getPrimaryPersona();
        return persona == null ? null : persona.getDisplayName();
    }
}
