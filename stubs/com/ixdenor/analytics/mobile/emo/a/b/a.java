package com.ixdenor.analytics.mobile.emo.a.b;

/**
 * Stand-in for the viewability SDK's error reporter: prints the exception.
 */
public class a {

    public static void a(Exception e) {
        e.printStackTrace();
    }
}
