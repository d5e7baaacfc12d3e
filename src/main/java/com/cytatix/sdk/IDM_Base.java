package com.cytatix.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cursor and table helpers shared by the SDK's stored records. Records kept as JSON are stored whole in
 * col_DATA, beside the columns they are looked up by.
 */
abstract class IDM_Base {

    static String getCursorStringValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    static int getCursorIntValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    static boolean isRowWithDataFieldPresentInTable(SQLiteDatabase db, String table, String column, String value) {
        Cursor cursor = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{value}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** The col_DATA objects of the matching rows, in the given order. */
    static JSONArray queryData(ContentResolver resolver, Uri uri, String selection, String[] args, String order) {
        JSONArray result = new JSONArray();
        Cursor cursor = resolver.query(uri, new String[]{"col_DATA"}, selection, args, order);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.put(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Replaces the table's rows (all of them, or those matching the selection) with the given ones. */
    static void replaceRows(Context context, Uri uri, String selection, String[] args, List<ContentValues> rows) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, selection, args);
        if (!rows.isEmpty()) {
            resolver.bulkInsert(uri, rows.toArray(new ContentValues[rows.size()]));
        }
    }
}
