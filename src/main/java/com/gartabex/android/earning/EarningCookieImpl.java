package com.gartabex.android.earning;

import android.app.Activity;
import android.content.Context;

import com.gartabex.ads.EarningCookie;

/**
 * The earning cookie of the app: the application context and the activity that the networks show
 * their videos over.
 */
public class EarningCookieImpl implements EarningCookie {

    private final Context context;
    private final Activity activity;

    public EarningCookieImpl(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }
}
