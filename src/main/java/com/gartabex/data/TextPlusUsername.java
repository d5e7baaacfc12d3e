/*
 * Normalizes a username to trimmed upper case and derives the guest, generated and internal flags
 * from it once in the constructor. parse rejects internal names and special characters unless told
 * the input comes from the server. parseFromServer lets guest names through even with special
 * characters and marks the result as existing. Equality and hashing use only the normalized name,
 * so case and surrounding spaces do not matter.
 */
package com.gartabex.data;

/**
 * Data object representing the username of a user.
 *
 */
public class TextPlusUsername {

    public static final int MIN_USERNAME = 4;
    public static final int MIN_USERNAME_INTERNAL = 3;
    public static final int MAX_USERNAME = 20;

    public enum Exists {
        NO,
        YES,
        UNKNOWN
    }

    public final String username;
    public final boolean isGuest;
    public final boolean isGenerated;
    public final boolean isInternal;
    public Exists exists;

    public TextPlusUsername(String username) {
        // Needs a non-null name with at least one non-space character: null throws
        // NullPointerException, and an all-space name throws at charAt(0) below.
        this.username = username.trim().toUpperCase();
        // After upper-casing, "guest_uid_7" becomes "GUEST_UID_7" and counts as a guest.
        this.isGuest = this.username.toUpperCase().startsWith("GUEST_UID_");
        // A name that starts with a digit, such as "42BOB", is flagged as generated.
        this.isGenerated = Character.isDigit(this.username.charAt(0));
        // Length is measured after trimming: " abc " becomes "ABC", whose length of 3 is below
        // MIN_USERNAME 4, so it is internal; 21 or more characters is internal as well.
        this.isInternal = this.isGuest || this.username.length() < MIN_USERNAME || this.username.length() > MAX_USERNAME;
        // Existence starts as unknown; parseFromServer sets it to YES.
        this.exists = Exists.UNKNOWN;
    }

    public static TextPlusUsername parse(String rawUsername) {
        return parse(rawUsername, false);
    }

    /**
     * Returns null for null, empty or letterless input before any object is built.
     */
    public static TextPlusUsername parse(String rawUsername, boolean acceptableFromServer) {

        if (rawUsername == null || rawUsername.length() == 0) {
            return null;
        }

        int countLetters = Validator.letterCount(rawUsername);

        if (countLetters == 0) {
            return null;
        }

        TextPlusUsername textPlusUsername = new TextPlusUsername(rawUsername);

        String key = textPlusUsername.getUsername();

        // When acceptableFromServer is true, the object is returned whether or not it is a guest,
        // so the internal and special-character checks below are skipped.
        if (acceptableFromServer) {

            if (textPlusUsername.isGuest()) {
                return textPlusUsername;
            } else {
                return textPlusUsername;
            }
        }

        // if the key is internal or contains special characters then null
        if (textPlusUsername.isInternal() || Validator.containsSpecialCharacters(key)) {
            return null;
        }

        return textPlusUsername;
    }

    /**
     * Unlike parse, this accepts internal names such as short or over-long ones, and it lets
     * special characters through for guests.
     */
    public static TextPlusUsername parseFromServer(String key) {

        // if the key is null or empty then null
        if (key == null || key.length() == 0) {
            return null;
        }

        // if there is not at least 1 letter of the alphabet then null
        int countLetters = Validator.letterCount(key);
        if (countLetters == 0) {
            return null;
        }

        TextPlusUsername textPlusUsername = new TextPlusUsername(key);

        // if the key is not guest type and contains special characters then null
        if (!textPlusUsername.isGuest() && Validator.containsSpecialCharacters(key)) {
            return null;
        }

        // Names read from the server are taken as existing, unlike those from parse, which stay
        // UNKNOWN.
        textPlusUsername.setExists(Exists.YES);

        return textPlusUsername;
    }

    public String getUsername() {
        return username;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isGenerated() {
        return isGenerated;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public Exists getExists() {
        return exists;
    }

    public void setExists(Exists exists) {
        this.exists = exists;
    }

    @Override
    public String toString() {
        return getUsername();
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (TextPlusUsername.class != object.getClass()) {
            return false;
        }

        TextPlusUsername that = (TextPlusUsername) object;

        // The constructor never leaves username null, so this comes down to comparing normalized
        // names: " bob" equals "BOB".
        if (this.username != null && that.username != null) {
            if (this.username.equals(that.username)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same normalized name that equals compares, so equal names give equal hash
        // codes.
        int hashCode = 0;
        if (this.username != null) {
            hashCode += this.username.hashCode();
        }
        return hashCode;
    }
}
