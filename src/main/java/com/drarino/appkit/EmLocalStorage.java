/*
 * Keeps a small string key-value store for the kit. Values go to one SQLite table, keyed by each
 * enum constant's stored key string. If the helper cannot be built, values go instead to an
 * in-memory map that is shared by every instance and gone once the process ends. getValue and
 * setValue pick the backend by checking whether _dbHelper is null, so a failed constructor quietly
 * turns every later read and write into map access.
 */
package com.drarino.appkit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

class EmLocalStorage {

	/**
	 * This is static, so all instances whose helper failed share one map. It is created only on
	 * the first such failure.
	 */
	private static Map<EmKeyValueKey, String> _fallbackMap;

	/**
	 * The enum constant is the key on the Java side. getKey() gives the string that is actually
	 * stored in the key column.
	 */
	enum EmKeyValueKey {
		DRARINO_GENERATED_DEVICE_ID ("drarino_generated_device_id_guid"),
		CACHED_PLACET_STREAM ("drarino_plaset_stream_cache"),
		CACHED_KCONF_STREAM ("drarino_kconf_stream_cache");

		private String _key;

		EmKeyValueKey(String key) {
			_key = key;
		}

		String getKey() {
			return _key;
		}
	}

	private DrarinoDbHelper _dbHelper;

	EmLocalStorage(Context context) {
		try {
			_dbHelper = new DrarinoDbHelper(context);
		} catch (Exception e) {
			if (_fallbackMap == null) {
				_fallbackMap = new HashMap<>();
			}
		}
	}

	/**
	 * Returns null for a key that was never set, both from the map and when the query finds no
	 * row.
	 */
	String getValue(EmKeyValueKey key) {
		String value = null;
		if (_dbHelper == null) {
			value = _fallbackMap.get(key);
		} else {
			SQLiteDatabase db = _dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery(
					"SELECT value FROM drarino_data WHERE key = ?",
					new String[]{ key.getKey() });
			try {
				if (c.moveToFirst()) {
					value = c.getString(0);
				}
			} finally {
				// The cursor is closed in finally, so it is released even if reading the column
				// throws.
				c.close();
			}

			EmService.log("Local storage " + key + " - " + value);
		}

		return value;
	}

	void setValue(EmKeyValueKey key, String value) {
		if (_dbHelper == null) {
			_fallbackMap.put(key, value);
		} else {
			SQLiteDatabase db = _dbHelper.getWritableDatabase();
			// INSERT OR REPLACE on the primary-key column makes this an upsert: setting a key
			// twice leaves one row holding the latest value.
			db.execSQL("INSERT OR REPLACE INTO drarino_data(key, value) VALUES(?, ?)",
					new String[]{ key.getKey(), value });
		}
	}

	public static class DrarinoDbHelper extends SQLiteOpenHelper {
		// If you change the database schema, you must increment the database version.
		public static final int DATABASE_VERSION = 2;
		public static final String DATABASE_NAME = "Drarino.db";

		private static final String SQL_CREATE_ENTRIES =
				"CREATE TABLE drarino_data (key TEXT PRIMARY KEY, value TEXT)";

		public DrarinoDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_ENTRIES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Coming from version 1, every row except the generated device ID is deleted, so the
			// cached stream entries are dropped while the device identity survives.
			if (oldVersion < 2) {
				db.execSQL("DELETE FROM drarino_data WHERE key != ?",
						new String[]{ EmKeyValueKey.DRARINO_GENERATED_DEVICE_ID.getKey() });
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Downgrades reuse the upgrade path. The old version is then above 2, so the delete
			// does not run and the rows stay as they are.
			onUpgrade(db, oldVersion, newVersion);
		}
	}

}
