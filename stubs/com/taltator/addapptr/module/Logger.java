/* Stand-in for the AddApptr mediation SDK (its parts not in this repository): the members that its bundled network helpers call. */
package com.taltator.addapptr.module;

import android.util.Log;

public class Logger {
    public static boolean isLoggable(int priority) {
        return priority >= Log.VERBOSE;
    }

    public static void v(Object source, String message) {
        Log.v(String.valueOf(source), message);
    }

    public static void w(Object source, String message) {
        Log.w(String.valueOf(source), message);
    }
}
