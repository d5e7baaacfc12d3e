/* Stand-in for the MobVista SDK (not served): loads blank rewarded videos; a video counts as watched only when a test calls finishWatching. */
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
    /** Whether video loads fill (a blank video) or fail; tests may turn it off. */
    public static volatile boolean fill = true;
    private static final MobVistaSDK SDK = new MobVistaSDK();

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }
}
