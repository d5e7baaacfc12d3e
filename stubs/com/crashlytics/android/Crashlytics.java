/* Stand-in for the Crashlytics crash reporter (not served): keeps the user it is told of and reports nothing. */
package com.crashlytics.android;

public class Crashlytics {
    public static String userIdentifier;
    public static String userEmail;
    public static String userName;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
