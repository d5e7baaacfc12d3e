package com.cytatix.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite store behind IPV_CytaTixProvider: one table per name in IPV_CytaTixContract.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cytatix.db";
    private static final int DB_VERSION = 1;
    /** The most events kept while they cannot be uploaded. */
    static final int MAX_QUEUED_EVENTS = 1000;

    private static final String[] CREATE = {
            "CREATE TABLE Config_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_KEY TEXT, col_VALUE TEXT,"
                    + " UNIQUE(col_KEY) ON CONFLICT REPLACE)",
            "CREATE TABLE Event_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_NAME TEXT, col_AT TEXT, col_DATA TEXT)",
            "CREATE TABLE Account_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_ACCOUNT_ID TEXT, col_URL TEXT,"
                    + " col_SORT INTEGER, col_DATA TEXT, UNIQUE(col_ACCOUNT_ID) ON CONFLICT REPLACE)",
            "CREATE TABLE Campaign_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_CAMPAIGN_ID TEXT, col_ACCOUNT_ID TEXT,"
                    + " col_SEND_URL TEXT, col_SORT INTEGER, col_DATA TEXT, UNIQUE(col_CAMPAIGN_ID) ON CONFLICT REPLACE)",
            "CREATE TABLE Category_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_ACCOUNT_ID TEXT, col_NAME TEXT,"
                    + " col_SORT INTEGER, col_DATA TEXT, UNIQUE(col_ACCOUNT_ID, col_NAME) ON CONFLICT REPLACE)",
            "CREATE TABLE FactualCategory_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_DATA TEXT)",
            "CREATE TABLE Locale_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_DATA TEXT)",
            "CREATE TABLE Device_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_TOKEN TEXT, col_DATA TEXT)",
            IDM_SendInstance.DB_CREATE,
            IDM_SendInstance.DB_CREATE_META,
    };

    DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : IPV_CytaTixContract.tableNames) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /** Empties every table. */
    void clearTables(SQLiteDatabase db) {
        for (String table : IPV_CytaTixContract.tableNames) {
            db.delete(table, null, null);
        }
    }

    /** Drops the oldest queued events beyond {@link #MAX_QUEUED_EVENTS}. */
    static void cleanup() {
        DatabaseHelper helper = new DatabaseHelper(CytaTixSDKCore.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("Event_table", "_id NOT IN (SELECT _id FROM Event_table ORDER BY _id DESC LIMIT ?)",
                    new String[]{String.valueOf(MAX_QUEUED_EVENTS)});
        } finally {
            db.close();
        }
    }
}
