package com.gartabex.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Phone number checks.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** Whether the number is a valid phone number, in international form or the device's country's. */
    public static boolean isValidPhoneNumber(String number) {
        if (Util.isEmpty(number)) {
            return false;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse(number, Locale.getDefault().getCountry()));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
