/*
 * Subclass of AdCookie that adds no state or behavior: its constructor passes context, activity,
 * placement and both view binders unchanged to the parent.
 */
package com.gartabex.android.ads;

import android.app.Activity;
import android.content.Context;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.ViewBinder;

public class AdCallAdapterCookie extends AdCookie {

    public AdCallAdapterCookie(Context context, Activity activity, String placement, ViewBinder viewBinder, MediaViewBinder mediaViewBinder) {
        super(context,activity,placement,viewBinder,mediaViewBinder);
    }
}
