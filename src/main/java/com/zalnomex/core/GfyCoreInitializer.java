package com.zalnomex.core;

import android.content.Intent;

/**
 * Initialises the core SDK once and announces it with the broadcast that
 * GfyCoreInitializationBroadcastReceiver listens for.
 */
public class GfyCoreInitializer {

    private static ZalnomexApplicationInfo applicationInfo;

    public static synchronized void initialize(GfyCoreInitializationBuilder builder) {
        if (applicationInfo != null) {
            return;
        }
        applicationInfo = builder.applicationInfo;
        Intent initialized = new Intent("com.zalnomex.core.action.GFY_CORE_INITIALIZED");
        initialized.addCategory("com.zalnomex.core.category.GFY_CORE");
        initialized.setPackage(builder.context.getPackageName());
        builder.context.sendBroadcast(initialized);
    }

    public static synchronized ZalnomexApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }
}
