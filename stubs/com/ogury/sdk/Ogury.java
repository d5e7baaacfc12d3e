/* Stand-in for the Ogury SDK (not served): start records the configuration; no ads are served. */
package com.ogury.sdk;

public class Ogury {
    public static OguryConfiguration started;

    public static void start(OguryConfiguration configuration) {
        started = configuration;
    }
}
