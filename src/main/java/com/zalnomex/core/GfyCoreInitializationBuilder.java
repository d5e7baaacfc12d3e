package com.zalnomex.core;

import android.content.Context;

/**
 * What the core SDK is initialised with: the application and its credentials.
 */
public class GfyCoreInitializationBuilder {

    public final Context context;
    public final ZalnomexApplicationInfo applicationInfo;

    public GfyCoreInitializationBuilder(Context context, ZalnomexApplicationInfo applicationInfo) {
        this.context = context.getApplicationContext();
        this.applicationInfo = applicationInfo;
    }
}
