package com.gartabex.data;

/** Character checks of usernames. */
public final class Validator {
    private Validator() {
    }

    /** How many letters of the alphabet the text holds. */
    public static int letterCount(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = Character.toUpperCase(text.charAt(i));
            if (c >= 'A' && c <= 'Z') {
                count++;
            }
        }
        return count;
    }

    /** True when the text holds anything but letters, digits and underscores. */
    public static boolean containsSpecialCharacters(String text) {
        return !text.matches("[A-Za-z0-9_]*");
    }
}
