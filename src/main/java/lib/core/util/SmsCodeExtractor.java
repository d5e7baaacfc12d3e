package lib.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the verification code (the first group of 4 to 8 digits) in an SMS text.
 */
public final class SmsCodeExtractor {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private SmsCodeExtractor() {
    }

    /** The code, or null when the text holds none. */
    public static String extractCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }
}
