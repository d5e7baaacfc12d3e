package com.cytatix.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One campaign of an account: what the library shows for it, the link a sender inserts (sendUrl plus a
 * send instance id) and what its screen offers. Built from the server's JSON, or empty when there is
 * none (no campaignId).
 */
final class Campaign implements Comparable<Campaign> {

    /** The JSON it was built from, or null. */
    final String content;
    final String campaignId;
    final String accountId;
    final String title;
    final String description;
    final String type;
    final String companyName;
    final String imageUrl;
    final String primaryImageUrl;
    final String secondaryImageUrl;
    final String bannerUrl;
    final String sendUrl;
    final String sendInstanceUrl;
    final String payload;
    final String url;
    final String baseUrl;
    final String ticketUrl;
    final String searchTerm;
    final String category;
    final String countryCode;
    final String sortOrder;
    final String categories;
    final String queryString;
    final String defaultSearchType;
    final String defaultQuery;
    final String[] categoryNames;
    final String[] categoryItems;
    String locationType;
    String locationQuery;
    private final String primaryUrl;
    private final String secondaryUrl;
    private final String contentUrl;
    private final String locationDisplay;
    private final long expiresAt;
    private final boolean headerItem;
    private final JSONObject categoryFilters;

    Campaign(JSONObject json) {
        this(json, null);
    }

    /** A campaign of the account whose id is given (when the JSON names none). */
    Campaign(JSONObject json, String accountId) {
        JSONObject j = json == null ? new JSONObject() : json;
        content = json == null || !j.has("id") ? null : json.toString();
        campaignId = j.optString("id", null);
        this.accountId = j.optString("account_id", accountId);
        title = j.optString("title", "");
        description = j.optString("description", "");
        type = j.optString("type", "");
        companyName = j.optString("company_name", "");
        imageUrl = j.optString("image_url", null);
        primaryImageUrl = j.optString("primary_image_url", null);
        secondaryImageUrl = j.optString("secondary_image_url", null);
        bannerUrl = j.optString("banner_url", null);
        sendUrl = j.optString("send_url", null);
        sendInstanceUrl = j.optString("send_instance_url", null);
        payload = j.optString("payload", null);
        url = j.optString("url", null);
        baseUrl = j.optString("base_url", url);
        ticketUrl = j.optString("ticket_url", null);
        searchTerm = j.optString("search_term", "");
        category = j.optString("category", "");
        countryCode = j.optString("country_code", "");
        sortOrder = j.optString("sort_order", "0");
        categories = j.optString("categories", "");
        queryString = j.optString("query_string", null);
        defaultSearchType = j.optString("default_search_type", "factual");
        defaultQuery = j.optString("default_query", "");
        locationType = j.optString("location_type", null);
        locationQuery = j.optString("location_query", "");
        primaryUrl = j.optString("primary_url", "");
        secondaryUrl = j.optString("secondary_url", "");
        contentUrl = j.optString("content_url", "");
        locationDisplay = j.optString("location_display", "");
        expiresAt = j.optLong("expires_at");
        headerItem = j.optBoolean("header_item");
        categoryFilters = j.optJSONObject("category_filters") == null ? new JSONObject() : j.optJSONObject("category_filters");
        JSONArray names = categoryFilters.names();
        categoryNames = new String[names == null ? 0 : names.length()];
        for (int i = 0; i < categoryNames.length; i++) {
            categoryNames[i] = names.optString(i);
        }
        categoryItems = categoryNames;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getPrimaryUrl() {
        return primaryUrl;
    }

    String getSecondaryUrl() {
        return secondaryUrl;
    }

    String getContentUrl() {
        return contentUrl;
    }

    /** Where a tap on the campaign's banner leads. */
    String getDestinationUrl() {
        return primaryUrl;
    }

    boolean hasMap() {
        return "location".equalsIgnoreCase(type);
    }

    boolean isLocationBased() {
        return hasMap() || !TextUtils.isEmpty(locationType);
    }

    boolean isLocationEnabled() {
        return isLocationBased() && !"hidden".equalsIgnoreCase(locationDisplay);
    }

    boolean isLocationHidden() {
        return "hidden".equalsIgnoreCase(locationDisplay);
    }

    boolean shouldAddToCampaignList() {
        return !isExpired();
    }

    boolean hasHeaderItem() {
        return headerItem;
    }

    /** The receiver's screen waits for the sender's data (the send instance) first. */
    boolean requiresSendInstanceData() {
        return !TextUtils.isEmpty(sendInstanceUrl);
    }

    boolean isVideoPlayable() {
        return primaryUrl.contains("youtube") || primaryUrl.endsWith(".mp4");
    }

    boolean isExpired() {
        return expiresAt > 0 && System.currentTimeMillis() > expiresAt;
    }

    /** Falls back to the given search type and its query when the campaign names none. */
    void initLocationDefaults(String searchType) {
        if (TextUtils.isEmpty(locationType) || "Factual".equals(locationType)) {
            locationType = TextUtils.isEmpty(searchType) ? "factual" : searchType;
        }
    }

    /** The search categories of the chosen category name ("All Categories" or unknown: all). */
    String getCategoryFilter(String categoryName) {
        String filter = categoryFilters.optString(categoryName, null);
        return filter == null ? "All" : filter;
    }

    @Override
    public int compareTo(Campaign other) {
        return Integer.valueOf(sortOrder.matches("-?\\d+") ? Integer.parseInt(sortOrder) : 0)
                .compareTo(other.sortOrder.matches("-?\\d+") ? Integer.parseInt(other.sortOrder) : 0);
    }

    static ContentValues toRow(JSONObject json, String accountId) {
        ContentValues row = new ContentValues();
        row.put("col_CAMPAIGN_ID", json.optString("id"));
        row.put("col_ACCOUNT_ID", accountId);
        row.put("col_SEND_URL", json.optString("send_url", null));
        row.put("col_SORT", json.optInt("sort_order"));
        try {
            row.put("col_DATA", new JSONObject(json.toString()).put("account_id", accountId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    static JSONArray queryAll(ContentResolver resolver) {
        return IDM_Base.queryData(resolver, IPV_CytaTixContract.Campaign.CONTENT_URI, null, null, "col_SORT");
    }

    static JSONArray queryCampaigns(ContentResolver resolver) {
        return queryAll(resolver);
    }

    static JSONArray queryCampaigns(ContentResolver resolver, String accountId) {
        return IDM_Base.queryData(resolver, IPV_CytaTixContract.Campaign.CONTENT_URI, "col_ACCOUNT_ID = ?",
                new String[]{accountId}, "col_SORT");
    }

    static boolean hasCampaigns(ContentResolver resolver) {
        return queryAll(resolver).length() > 0;
    }

    /** The campaign whose id, or whose link base (sendUrl), is the given key; null when none is. */
    static JSONObject queryJson(ContentResolver resolver, String key) {
        if (key == null) {
            return null;
        }
        JSONArray found = IDM_Base.queryData(resolver, IPV_CytaTixContract.Campaign.CONTENT_URI,
                "col_CAMPAIGN_ID = ? OR col_SEND_URL = ?", new String[]{key, key}, null);
        return found.length() == 0 ? null : found.optJSONObject(0);
    }
}
