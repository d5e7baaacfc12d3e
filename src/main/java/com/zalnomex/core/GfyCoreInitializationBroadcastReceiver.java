/*
 * Calls onCoreInitialized only for broadcasts whose action and category both mark core
 * initialization, and onReceive is final so subclasses cannot change this filtering.
 */
package com.zalnomex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GfyCoreInitializationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The null check covers intents sent with no categories, which are ignored.
        if ("com.zalnomex.core.action.GFY_CORE_INITIALIZED".equals(action) && intent.getCategories() != null && intent.getCategories().contains("com.zalnomex.core.category.GFY_CORE")) {
            onCoreInitialized(context);
        }
    }

    protected abstract void onCoreInitialized(Context context);
}
