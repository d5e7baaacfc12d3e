package com.cytatix.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A brand's collection in the library, as /campaigns returns it: its campaigns and the categories it
 * is listed under come with it.
 */
final class Account implements Comparable<Account> {

    /** Set when the server turns the library off for this app. */
    static boolean disabled = false;

    final String accountId;
    final String name;
    final String url;
    final String imageUrl;
    final int sortOrder;
    private final JSONObject json;

    Account(JSONObject json) {
        this.json = json;
        this.accountId = json.optString("id", null);
        this.name = json.optString("name", "");
        this.url = json.optString("url", null);
        this.imageUrl = json.optString("image_url", null);
        this.sortOrder = json.optInt("sort_order");
    }

    @Override
    public int compareTo(Account other) {
        return sortOrder != other.sortOrder ? (sortOrder < other.sortOrder ? -1 : 1) : name.compareToIgnoreCase(other.name);
    }

    /** Replaces the stored accounts, and their campaigns and categories, with the given ones. */
    static void saveAll(Context context, List<Account> accounts) {
        List<ContentValues> accountRows = new ArrayList<ContentValues>();
        List<ContentValues> campaignRows = new ArrayList<ContentValues>();
        List<ContentValues> categoryRows = new ArrayList<ContentValues>();
        for (Account account : accounts) {
            ContentValues row = new ContentValues();
            row.put("col_ACCOUNT_ID", account.accountId);
            row.put("col_URL", account.url);
            row.put("col_SORT", account.sortOrder);
            row.put("col_DATA", account.json.toString());
            accountRows.add(row);
            JSONArray campaigns = account.json.optJSONArray("campaigns");
            for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
                campaignRows.add(Campaign.toRow(campaigns.optJSONObject(i), account.accountId));
            }
            JSONArray categories = account.json.optJSONArray("categories");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                categoryRows.add(Category.toRow(categories.optJSONObject(i), account.accountId));
            }
        }
        IDM_Base.replaceRows(context, IPV_CytaTixContract.Account.CONTENT_URI, null, null, accountRows);
        IDM_Base.replaceRows(context, IPV_CytaTixContract.Campaign.CONTENT_URI, null, null, campaignRows);
        IDM_Base.replaceRows(context, IPV_CytaTixContract.Category.CONTENT_URI, null, null, categoryRows);
    }

    static JSONArray queryAll(ContentResolver resolver) {
        return IDM_Base.queryData(resolver, IPV_CytaTixContract.Account.CONTENT_URI, null, null, "col_SORT");
    }
}
