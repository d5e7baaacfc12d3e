package lib.core.phone;

import android.text.TextUtils;

/** Phone number checks. */
public final class PhoneNumberHelper {

    private PhoneNumberHelper() {
    }

    /** A caller that hides its number: no number, a word such as "anonymous", or a negative code. */
    public static boolean isRestrictedNumber(String number) {
        return TextUtils.isEmpty(number) || number.startsWith("-")
                || number.matches("(?i)anonymous|restricted|unknown|private|unavailable");
    }
}
