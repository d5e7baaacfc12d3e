/*
 * Starts and stops viewability tracking for content views using the imported analytics library.
 * startTrackingForEvent takes two kinds of event: content-appear events that carry a transaction
 * ID, and content-receive events whose asset URL query holds the IDs. For either, it builds a
 * native display tracker for the view, with client-level and impression fields, and files it under
 * the view's hash code and impression ID. stopTrackingForEvent, given a content-disappear event,
 * removes all trackers filed under that view's hash code and stops each one. Errors are logged,
 * never thrown, so a bad event only skips tracking.
 */
package com.drarino.appkit;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.ixdenor.analytics.mobile.emo.MoatAnalytics;
import com.ixdenor.analytics.mobile.emo.MoatFactory;
import com.ixdenor.analytics.mobile.emo.NativeDisplayTracker;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class EmViewabilityTracker {
    private MoatFactory _factory;
    /**
     * Maps a view hash code to impression ID to tracker. The inner map lets one view carry several
     * impressions at once, while starting the same impression again replaces the earlier tracker.
     */
    private Map<Integer, Map<String, NativeDisplayTracker>> _trackers = new HashMap<>();

    EmViewabilityTracker(Application application) {
        // The library is started with the application before the factory is created, and that
        // factory then builds every tracker.
        MoatAnalytics.getInstance().start(application);
        _factory = MoatFactory.create();
    }

    void startTrackingForEvent(EmEvent event) {
        try {
            String advId = null;
            String campaignId = null;
            String zMatch = null;
            String contentID = null;
            String adIdToken = null;
            String appId = EmKit.getInstance().getIdentity().getAppId();
            View view = null;

            Map<String, String> eventSupportData = new HashMap<>();

            if (event instanceof EmContentAppearEvent) {
                EmContentAppearEvent contentAppearEvent = (EmContentAppearEvent) event;
                // Appear events with no transaction ID return here, before the view is read or
                // cleared.
                if (contentAppearEvent.getTransactionID() == null) {
                    return;
                }

                view = contentAppearEvent.getView();
                // The event's view reference is cleared once taken, so afterwards only the local
                // variable keeps the view for the tracker.
                contentAppearEvent.clearView();

                zMatch = contentAppearEvent.getMatchID();
                contentID = contentAppearEvent.getContentID();
                advId = contentAppearEvent.getAdvertiserID();
                campaignId = contentAppearEvent.getCampaignID();
                adIdToken = contentAppearEvent.getAdID();
            } else if (event instanceof EmContentRecieveEvent) {
                EmContentRecieveEvent contentReceiveEvent = (EmContentRecieveEvent) event;

                view = contentReceiveEvent.getView();
                contentReceiveEvent.clearView();

                // A missing or malformed asset URL throws here, and the catch below logs it.
                URL assetUrl = new URL(contentReceiveEvent.getAssetUrl());
                Map<String, String> urlParamsMap = splitQuery(assetUrl);

                // For example, the query ma=m1&co=c2&adv=a&cmp=b&ad=x gives zMatch m1, contentID
                // c2, advertiser a, campaign b and ad x.
                zMatch = urlParamsMap.get("ma");
                contentID = urlParamsMap.get("co");

                advId = urlParamsMap.get("adv");
                campaignId = urlParamsMap.get("cmp");
                adIdToken = urlParamsMap.get("ad");
            } else {
                return;
            }

            // Appear events carry their match and content IDs; received content reads them from its asset URL
            if (zMatch != null && contentID != null && advId != null && campaignId != null && adIdToken != null && view != null)
            {
                // This runs only when all six values are non-null; otherwise no tracker is built
                // and nothing is logged.
                String moatIID = getImpressionID(zMatch, contentID);

                // The client levels carry the advertiser, campaign and ad. The app ID goes into
                // the slicer and the impression ID into zMoatIID.
                eventSupportData.put("moatClientLevel1", advId);
                eventSupportData.put("moatClientLevel2", campaignId);
                eventSupportData.put("moatClientLevel3", adIdToken);
                eventSupportData.put("moatClientSlicer1", appId);
                eventSupportData.put("zMoatIID", moatIID);

                NativeDisplayTracker tracker = _factory.createNativeDisplayTracker(view, "emogiinchatdisplay276701930559", eventSupportData);

                // The view's context must be an Activity. Otherwise the cast throws, and the catch
                // logs it before any tracker is stored or started.
                tracker.setActivity((Activity) view.getContext());

                // Trackers are keyed by hashCode, so a later disappear event must pass a view with
                // the same hash to find them.
                int eventSourceId = view.hashCode();
                // The tracker is stored before startTracking, so any earlier tracker for the same
                // view and impression is stopped before the new one begins.
                stopAndStoreTracker(eventSourceId, moatIID, tracker);

                tracker.startTracking();

            }
        } catch (Exception e) {
            EmService.log(e);
        }
    }

    void stopTrackingForEvent(EmEvent event) {
        try {
            if (event instanceof EmContentDisappearEvent) {
                EmContentDisappearEvent contentDisappearEvent = (EmContentDisappearEvent) event;

                // This mirrors the hashCode key used when storing. A null view throws here and is
                // logged.
                Integer eventSourceId = contentDisappearEvent.getView().hashCode();
                if (eventSourceId != null) {

                    // remove both fetches and drops the whole inner map, so a later disappear
                    // event for the same view finds nothing to stop.
                    Map<String, NativeDisplayTracker> trackers = _trackers.remove(eventSourceId);
                    if (trackers != null) {
                        for (String key : trackers.keySet()) {
                            trackers.get(key).stopTracking();
                        }
                    }
                }
            }
        } catch (Exception e) {
            EmService.log(e);
        }
    }

    private void stopAndStoreTracker(int viewId, String matchIid, NativeDisplayTracker tracker) {
        // Creates the inner map on the first tracker for a view. Then it stops and replaces any
        // tracker already stored under the same impression ID, so each view and impression pair
        // holds one running tracker.
        Map<String, NativeDisplayTracker> subMap = _trackers.get(viewId);
        if (subMap == null) {
            subMap = new HashMap<>();
            _trackers.put(viewId, subMap);
        }

        if (subMap.containsKey(matchIid)) {
            subMap.remove(matchIid).stopTracking();
        }

        subMap.put(matchIid, tracker);
    }

    private String getImpressionID(String zMatch, String contentID) {
        EmIdentity identity = EmKit.getInstance().getIdentity();
        // Joins match and content with one underscore, then adds three underscores before the app
        // ID and advertising ID, which are joined with no separator. For example, match m1,
        // content c2, app A and advertising ID X give m1_c2___AX.
        return zMatch + "_" + contentID + "___" + identity.getAppId() + identity.getAAID();
    }

    private static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        // Splits the query on & and each pair at its first =, URL-decoding both sides as UTF-8;
        // a=b=c gives key a with value b=c. A later duplicate key overwrites the earlier one, and
        // a URL with no query yields an empty map.
        Map<String, String> query_pairs = new LinkedHashMap<>();
        try {
            String query = url.getQuery();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        } catch (Exception e) // a malformed query keeps the pairs parsed so far
        {
        }

        return query_pairs;
    }
}
