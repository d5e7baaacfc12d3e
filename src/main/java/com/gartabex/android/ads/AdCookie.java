package com.gartabex.android.ads;

import android.app.Activity;
import android.content.Context;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.ViewBinder;

/**
 * An ad request's cookie: where the ad is shown (context, activity, placement) and, for native ads,
 * the binders that map the ad's fields to views.
 */
public class AdCookie {

    private final Context context;
    private final Activity activity;
    private final String placement;
    private final ViewBinder viewBinder;
    private final MediaViewBinder mediaViewBinder;

    public AdCookie(Context context, Activity activity, String placement) {
        this(context, activity, placement, null, null);
    }

    public AdCookie(Context context, Activity activity, String placement, ViewBinder viewBinder, MediaViewBinder mediaViewBinder) {
        this.context = context;
        this.activity = activity;
        this.placement = placement;
        this.viewBinder = viewBinder;
        this.mediaViewBinder = mediaViewBinder;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlacement() {
        return placement;
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    public MediaViewBinder getMediaViewBinder() {
        return mediaViewBinder;
    }
}
