package app.core.util;

import android.util.Base64;

import com.gartabex.data.ContactMethod;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * String helpers: emptiness, and the digest the app sends with a registration.
 */
public final class StringCrypto {

    private StringCrypto() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The text's digest with the given algorithm (e.g. a SHA variant), Base64-encoded. */
    public static String encrypt(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Orders contact methods by their type (in the type's declared order), then by address. */
    public static void sortList(List<ContactMethod> contactMethods) {
        Collections.sort(contactMethods, (a, b) -> {
            int byType = a.getContactMethodType().compareTo(b.getContactMethodType());
            return byType != 0 ? byType : String.valueOf(a.getAddress()).compareTo(String.valueOf(b.getAddress()));
        });
    }

    /** A stable id made from the text: its SHA-1 digest in hex. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
