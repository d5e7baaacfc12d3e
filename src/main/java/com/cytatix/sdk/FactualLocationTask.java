package com.cytatix.sdk;

import android.location.Location;
import android.view.View;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches places near the sender through the SDK's server ({@code /places/<service>}) and lists them on
 * the location campaign's screen. The other place services differ only by name.
 */
class FactualLocationTask extends LocationTask {

    private final String service;

    FactualLocationTask(CytatixSenderLocationCampaignFragment fragment) {
        this(LocationType.factual, fragment);
    }

    FactualLocationTask(LocationType type, CytatixSenderLocationCampaignFragment fragment) {
        super(type, fragment);
        this.service = type.name();
    }

    @Override
    protected void construct() {
        getCampaignPageAdapter().loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object buildQuery() {
        Location location = getCampaignPageAdapter().location;
        return String.format(Locale.US, "%s/places/%s?lat=%f&lng=%f&categories=%s&q=%s", ApiConfig.getBaseUrl(), service,
                location == null ? 0d : location.getLatitude(), location == null ? 0d : location.getLongitude(),
                UrlUtil.urlEncodeSafe(getCategories(), ""), UrlUtil.urlEncodeSafe(getQueryString(), ""));
    }

    @Override
    protected void executeTask() {
        construct();
        execute(buildQuery().toString());
    }

    @Override
    protected List<String> doInBackground(String... urls) {
        List<String> places = new ArrayList<String>();
        try {
            RestResponse response = RestClient.getInstance().execute(new IREST_Request(IREST_Request.Method.GET,
                    new URL(urls[0]), ApiConfig.buildHeaders(null, false), null));
            if (response.getStatusCode() == 200) {
                JSONArray results = new JSONObject(new String(response.getBody(), "UTF-8")).optJSONArray("results");
                for (int i = 0; results != null && i < results.length(); i++) {
                    places.add(results.getJSONObject(i).toString());
                }
            }
        } catch (Exception e) {
            CytatixExceptionHandler.logExceptionWithThresholdMillis(e, "Place search failed", "place_search_fail", 86400000L);
        }
        return places;
    }

    @Override
    protected void onPostExecute(List<String> places) {
        CytatixSenderLocationCampaignFragment fragment = getCampaignPageAdapter();
        if (fragment.getActivity() == null) {
            return;
        }
        List<LocationResult> results = new ArrayList<LocationResult>();
        for (String place : places) {
            try {
                results.add(new LocationResult(new JSONObject(place)));
            } catch (JSONException e) {
                // a place the server garbled is left out
            }
        }
        fragment.locations = results;
        fragment.loadingProgressBar.setVisibility(View.GONE);
        fragment.campaignLocationList.setAdapter(new LocationListAdapter(fragment.getActivity(), results));
        fragment.campaignLocationList.setVisibility(View.VISIBLE);
        if (results.isEmpty()) {
            fragment.errorView.setText("No places were found nearby.");
            fragment.errorView.setVisibility(View.VISIBLE);
        }
    }
}
