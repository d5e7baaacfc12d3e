package com.cytatix.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One server setting (key and text value) stored in Config_table.
 */
final class ConfigEntry {

    final String key;
    final String value;

    ConfigEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** Replaces the stored settings with the given ones. */
    static void saveAll(Context context, List<ConfigEntry> entries) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (ConfigEntry entry : entries) {
            ContentValues row = new ContentValues();
            row.put("col_KEY", entry.key);
            row.put("col_VALUE", entry.value);
            rows.add(row);
        }
        IDM_Base.replaceRows(context, IPV_CytaTixContract.Config.CONTENT_URI, null, null, rows);
    }

    static String getString(ContentResolver resolver, String key, String defaultValue) {
        Cursor cursor = resolver.query(IPV_CytaTixContract.Config.CONTENT_URI, new String[]{"col_VALUE"},
                "col_KEY = ?", new String[]{key}, null);
        if (cursor == null) {
            return defaultValue;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        } finally {
            cursor.close();
        }
    }

    /** "true" or "1" is true; any other stored text is false. */
    static boolean getBoolean(ContentResolver resolver, String key, boolean defaultValue) {
        String value = getString(resolver, key, null);
        return value == null ? defaultValue : "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
