/* Stand-in for the Cuebiq location SDK (not served): keeps whether collection is on and collects nothing. */
package com.cuebiq.cuebiqsdk;

import android.content.Context;

public class CuebiqSDK {
    public static boolean collectionEnabled;

    public static void enableSDKCollection(Context context) {
        collectionEnabled = true;
    }

    public static void disableSDKCollection(Context context) {
        collectionEnabled = false;
    }
}
