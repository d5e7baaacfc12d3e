/* Stand-in for Fabric (not served): keeps the kits it is started with. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Object[] kits = new Object[0];

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
