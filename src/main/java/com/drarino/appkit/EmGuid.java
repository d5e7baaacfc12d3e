package com.drarino.appkit;

import java.security.SecureRandom;

/**
 * Random alphanumeric IDs for sessions, devices, models, matches and events.
 */
class EmGuid {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    static String generateGuid() {
        return generateGuid(32);
    }

    static String generateGuid(int length) {
        StringBuilder guid = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            guid.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return guid.toString();
    }
}
