package com.app.validation;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks an email address as typed: 1 valid, 9 missing, 5 malformed (the codes the app's other
 * validation uses).
 */
public class EmailValidator {

    public static final int VALID = 1;
    public static final int INVALID = 5;
    public static final int MISSING = 9;

    public static int validate(String email) {
        if (TextUtils.isEmpty(email)) {
            return MISSING;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? VALID : INVALID;
    }
}
