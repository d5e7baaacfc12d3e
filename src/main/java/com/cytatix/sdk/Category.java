package com.cytatix.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A library category (a row heading of the library), per account.
 */
final class Category implements Comparable<Category> {

    final String accountId;
    final String name;
    final int sortOrder;
    private final JSONObject json;

    Category(JSONObject json) {
        this(json, json.optString("account_id", null));
    }

    /** A category of the account whose id is given. */
    Category(JSONObject json, String accountId) {
        this.json = json;
        this.accountId = accountId;
        this.name = json.optString("name", "");
        this.sortOrder = json.optInt("sort_order");
    }

    String getName() {
        return name;
    }

    @Override
    public int compareTo(Category other) {
        return sortOrder != other.sortOrder ? (sortOrder < other.sortOrder ? -1 : 1) : name.compareToIgnoreCase(other.name);
    }

    static ContentValues toRow(JSONObject json, String accountId) {
        ContentValues row = new ContentValues();
        row.put("col_ACCOUNT_ID", accountId);
        row.put("col_NAME", json.optString("name", ""));
        row.put("col_SORT", json.optInt("sort_order"));
        row.put("col_DATA", json.toString());
        return row;
    }

    static void saveAll(Context context, List<Category> categories) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Category category : categories) {
            rows.add(toRow(category.json, category.accountId));
        }
        IDM_Base.replaceRows(context, IPV_CytaTixContract.Category.CONTENT_URI, null, null, rows);
    }

    /** Each category name once, in sort order. */
    static JSONArray queryAll(ContentResolver resolver) {
        return IDM_Base.queryData(resolver, IPV_CytaTixContract.Category.CONTENT_URI,
                "_id IN (SELECT MIN(_id) FROM Category_table GROUP BY col_NAME)", null, "col_SORT, col_NAME");
    }

    static JSONArray queryCategories(ContentResolver resolver, String accountId) {
        return IDM_Base.queryData(resolver, IPV_CytaTixContract.Category.CONTENT_URI,
                "col_ACCOUNT_ID = ?", new String[]{accountId}, "col_SORT, col_NAME");
    }
}
