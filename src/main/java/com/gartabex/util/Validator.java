package com.gartabex.util;

import android.text.TextUtils;

/**
 * Checks the names a user types: 1 for a valid value, 9 for a missing one, 5 for one with
 * characters a name cannot hold (as EmailValidator answers).
 */
public final class Validator {

    private Validator() {
    }

    public static int isFirstNameValid(String name) {
        return checkName(name);
    }

    public static int isLastNameValid(String name) {
        return checkName(name);
    }

    private static int checkName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return 9;
        }
        return name.trim().matches("[\\p{L} .'-]+") ? 1 : 5;
    }
}
