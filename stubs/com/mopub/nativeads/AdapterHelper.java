/* Stand-in for the MoPub SDK (not served): initialises at once, loads blank ads (or fails when fill is off) and shows them in plain views. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    /** The ad's view: the given one, or one inflated from the binder's layout, with the ad's texts bound. */
    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        bind(view, viewBinder.titleId, nativeAd.fields.get("title"));
        bind(view, viewBinder.textId, nativeAd.fields.get("text"));
        bind(view, viewBinder.callToActionId, nativeAd.fields.get("callToAction"));
        for (Map.Entry<String, Integer> extra : viewBinder.extras.entrySet()) {
            bind(view, extra.getValue(), nativeAd.fields.get(extra.getKey()));
        }
        return view;
    }

    private static void bind(View view, int id, String text) {
        View field = id == 0 ? null : view.findViewById(id);
        if (field instanceof TextView) {
            ((TextView) field).setText(text == null ? "" : text);
        }
    }
}
