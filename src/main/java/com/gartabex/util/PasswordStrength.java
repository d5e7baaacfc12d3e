package com.gartabex.util;

import android.content.Context;
import android.graphics.Color;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * How strong a password is, from its length and the kinds of characters in it (lower case, upper
 * case, digits, others). Ordered from weakest to strongest.
 */
public enum PasswordStrength {
    WEAK(R.string.password_strength_weak, Color.rgb(0xC6, 0x28, 0x28)),
    MEDIUM(R.string.password_strength_medium, Color.rgb(0xEF, 0x6C, 0x00)),
    STRONG(R.string.password_strength_strong, Color.rgb(0x2E, 0x7D, 0x32)),
    VERY_STRONG(R.string.password_strength_very_strong, Color.rgb(0x15, 0x65, 0xC0));

    /** The shortest password that can be more than weak. */
    public static final int MIN_LENGTH = 6;

    private final int textResId;
    private final int color;

    PasswordStrength(int textResId, int color) {
        this.textResId = textResId;
        this.color = color;
    }

    public String getText(Context context) {
        return context.getString(textResId);
    }

    public int getColor() {
        return color;
    }

    public static PasswordStrength fromPassword(String password) {
        if (password == null || password.length() < MIN_LENGTH) {
            return WEAK;
        }
        boolean lower = false, upper = false, digit = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        if (kinds <= 1) {
            return WEAK;
        }
        if (kinds == 2) {
            return MEDIUM;
        }
        return kinds == 4 && password.length() >= 10 ? VERY_STRONG : STRONG;
    }
}
