/*
 * Stores "send instance" ids and their content in two SQLite tables, reading through
 * content-provider URIs and writing through DatabaseHelper. The current id is cached in a static
 * object. When the cache is empty, getCurrentSendInstanceId refills it from the meta table, then
 * from SharedPreferences. setCurrentSendInstanceId writes the cache, the meta table and
 * preferences, in that order. Content rows are stored unsent and later flagged sent, both through
 * cacheSendInstanceIdWithContent, and each completed write notifies observers of both URIs. Most
 * failures are logged through CytatixExceptionHandler with 86400000 ms (24 hours) passed as the
 * threshold rather than thrown.
 */
package com.cytatix.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IDM_SendInstance extends IDM_Base {

  public static final String CURRENT_SEND_INSTANCE_ID = "current_send_instance_id";

  public static final String TAG = IDM_SendInstance.class.getSimpleName();

  public static final String URLPATH = "/devices";
  public static final int version = 1;

  public static final String col_SEND_INSTANCE_ID = "col_SEND_INSTANCE_ID";
  public static final String col_SEND_INSTANCE_CONTENT = "col_SEND_INSTANCE_CONTENT";
  public static final String col_SEND_INSTANCE_SENT = "col_SEND_INSTANCE_SENT";

  public static final String DB_DROP_TABLE = "DROP TABLE IF EXISTS SendInstance_table";
  public static final String DB_TRUNCATE_TABLE = "DELETE FROM SendInstance_table";
  /**
   * Because of ON CONFLICT REPLACE, an insert with an existing id replaces the whole row,
   * including content and sent flag, rather than failing.
   */
  public static final String DB_CREATE = "CREATE TABLE SendInstance_table" +
      " (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
      " , " + col_SEND_INSTANCE_ID + " STRING" +
      " , " + col_SEND_INSTANCE_CONTENT + " STRING" +
      " , " + col_SEND_INSTANCE_SENT + " INTEGER" +
      " , UNIQUE(" + col_SEND_INSTANCE_ID + ") ON CONFLICT REPLACE );";

  public static final String DB_DROP_META_TABLE = "DROP TABLE IF EXISTS SendInstanceMeta_table";
  public static final String DB_TRUNCATE_META_TABLE = "DELETE FROM SendInstanceMeta_table";
  /**
   * setCurrentSendInstanceId empties this table before inserting, so after a successful set it
   * holds just the current id.
   */
  public static final String DB_CREATE_META = "CREATE TABLE SendInstanceMeta_table" +
      " (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
      " , " + col_SEND_INSTANCE_ID + " STRING" +
      " , UNIQUE(" + col_SEND_INSTANCE_ID + ") ON CONFLICT REPLACE );";


  private static final Uri contentUri = IPV_CytaTixContract.SendInstance.CONTENT_URI;
  /**
   * Shared by the get and set methods; null until either runs, and may hold an empty id, which
   * makes the next get re-read storage.
   */
  private static IDM_CurrentSendInstance currentSendInstance;

  private static final Uri metaContentUri = IPV_CytaTixContract.SendInstance.CONTENT_META_URI;

  public static final String[] ALL_META_COLUMNS = new String[]{"_id", col_SEND_INSTANCE_ID};

  public static final String[] ALL_COLUMNS =
      new String[]{"_id", col_SEND_INSTANCE_ID, col_SEND_INSTANCE_CONTENT,
          col_SEND_INSTANCE_SENT};


  /**
   * In the JSON constructor a missing or unreadable key is swallowed, leaving sendInstanceId null.
   */
  public static class IDM_CurrentSendInstance {

    public static final String SEND_INSTANCE_ID = "send_instance_id";

    public String sendInstanceId;

    public IDM_CurrentSendInstance(JSONObject jsonObject) {

      try {
        sendInstanceId = jsonObject.getString(SEND_INSTANCE_ID);

      } catch (JSONException e) {
        // Ignore
      }
    }

    public IDM_CurrentSendInstance(Cursor cursor) {

      sendInstanceId = getCursorStringValue(cursor, col_SEND_INSTANCE_ID);
    }

    public IDM_CurrentSendInstance(String sendInstanceId) {

      this.sendInstanceId = sendInstanceId;
    }

  }

  /**
   * Adds the stored content and sent flag; in JSON the flag is an int, and missing keys leave null
   * content and false.
   */
  public static class IDM_SendInstanceData extends IDM_CurrentSendInstance {

    public static final String SEND_INSTANCE_CONTENT = "send_instance_content";
    public static final String SEND_INSTANCE_IS_SENT_BY_USER = "send_instance_sent_by_user";

    public String sendInstanceContent;
    public boolean sendInstanceWasSentByUser;

    public IDM_SendInstanceData(JSONObject jsonObject) {

      super(jsonObject);

      try {
        sendInstanceContent = jsonObject.getString(SEND_INSTANCE_CONTENT);

      } catch (JSONException e) {
        // Ignore
      }

      try {
        sendInstanceWasSentByUser = jsonObject.getInt(SEND_INSTANCE_IS_SENT_BY_USER) > 0;

      } catch (JSONException e) {
        // Ignore
      }
    }

    public IDM_SendInstanceData(Cursor cursor) {

      super(cursor);

      sendInstanceContent = getCursorStringValue(cursor, col_SEND_INSTANCE_CONTENT);
      // Any positive stored value counts as sent, so 1 gives true and 0 gives false.
      sendInstanceWasSentByUser = getCursorIntValue(cursor, col_SEND_INSTANCE_SENT) > 0;
    }

    public IDM_SendInstanceData(String sendInstanceId, String sendInstanceContent,
        boolean sendInstanceWasSentByUser) {

      super(sendInstanceId);

      this.sendInstanceContent = sendInstanceContent;
      this.sendInstanceWasSentByUser = sendInstanceWasSentByUser;
    }
  }

  /**
   * Rethrowing means a failed notification reaches the caller's catch block, where it is logged.
   */
  private static void notifyChanges(Context context) {

    try {
      context.getContentResolver().notifyChange(contentUri, null);
      context.getContentResolver().notifyChange(metaContentUri, null);

    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Returns the cached id when it is non-empty. Otherwise it queries the meta table, then falls
   * back to preferences with "" as the default. So with nothing stored the result is "", not null;
   * null comes back only when the cache is null and context is null.
   */
  public static String getCurrentSendInstanceId(Context context) {

    if (currentSendInstance == null || TextUtils.isEmpty(currentSendInstance.sendInstanceId)) {
      if (context != null) {
        try {
          Cursor cursor = context.getContentResolver().query(metaContentUri, ALL_META_COLUMNS, null, null,
              null);
          try {
            // Each row overwrites the cache, so with several rows the last one read wins.
            while (cursor.moveToNext()) {
              currentSendInstance = new IDM_CurrentSendInstance(cursor);
            }

          } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            CytatixExceptionHandler
                .logExceptionWithThresholdMillis(e, "send instance db retrieval failed 2",
                    "send_instance_read_fail", 86400000L);

          } finally {
            cursor.close();
          }
        } catch (Exception e) {
          Log.e(TAG, e.getMessage(), e);
          CytatixExceptionHandler
              .logExceptionWithThresholdMillis(e, "send instance db retrieval failed 3",
                  "send_instance_cursor_fail", 86400000L);
        }

        // Fall back to the value stored in preferences
        if (currentSendInstance == null || TextUtils.isEmpty(currentSendInstance.sendInstanceId)) {
          // This is the copy written by setCurrentSendInstanceId, which lets the id be recovered
          // when the database read fails or returns no row.
          SharedPreferences prefs = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
          if (prefs != null) {
            currentSendInstance = new IDM_CurrentSendInstance(prefs.getString(CURRENT_SEND_INSTANCE_ID, ""));
          }
        }
      }
    }

    return currentSendInstance == null ? null : currentSendInstance.sendInstanceId;
  }

  /**
   * Looks up one row by id; the unique constraint allows at most one. Returns null when context is
   * null, no row matches or the query fails.
   */
  public static IDM_SendInstanceData getSendInstanceContent(String sendInstanceId,
      Context context) {

    IDM_SendInstanceData sendInstanceData = null;

    if (context != null) {
      try {
        Cursor cursor = context.getContentResolver().query(contentUri, ALL_COLUMNS,
            col_SEND_INSTANCE_ID + "=?", new String[]{sendInstanceId}, null);
        try {
          if (cursor.moveToFirst()) {
            sendInstanceData = new IDM_SendInstanceData(cursor);
          }

        } catch (Throwable e) {
          Log.e(TAG, e.getMessage(), e);
          CytatixExceptionHandler
              .logExceptionWithThresholdMillis(e, "send instance content db retrieval failed 1",
                  "send_instance_content_read_fail", 86400000L);

        } finally {
          cursor.close();
        }
      } catch (Exception e) {
        Log.e(TAG, e.getMessage(), e);
        CytatixExceptionHandler
            .logExceptionWithThresholdMillis(e, "send instance content db retrieval failed 2",
                "send_instance_content_cursor_fail", 86400000L);
      }
    }

    return sendInstanceData;
  }


  /**
   * Passes empty content and sent=1, so it always takes the insert path. With REPLACE, an existing
   * row for the id has its content cleared to "" and is flagged sent.
   */
  public static void markSendInstanceIdSent(Context context, String sendInstanceId) {

    cacheSendInstanceIdWithContent(context, sendInstanceId, "", 1);
  }

  /**
   * The in-memory cache is updated first, so it changes even if the database or preferences writes
   * fail.
   */
  public static void setCurrentSendInstanceId(String sendInstanceId, Context context) {

    if (currentSendInstance == null) {
        currentSendInstance = new IDM_CurrentSendInstance("");
    }

    currentSendInstance.sendInstanceId = sendInstanceId;

    if (context != null) {
      try {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        try {
          // A failed truncate is ignored and the insert still runs, which could leave an older row
          // beside the new one.
          sqLiteDatabase.execSQL(DB_TRUNCATE_META_TABLE);

        } catch (Throwable e) {
          // ignore
        }

        try {
          ContentValues contentValues = new ContentValues();
          contentValues.put(col_SEND_INSTANCE_ID, sendInstanceId);

          sqLiteDatabase.insert("SendInstanceMeta_table", null, contentValues);

        } catch (Throwable e) {
          // The rethrow still runs the finally close, then lands in the outer catch for logging.
          // notifyChanges is then skipped, but preferences are still written.
          throw e;

        } finally {
          sqLiteDatabase.close();
        }

        notifyChanges(context);

      } catch (Throwable e) {
        CytatixExceptionHandler
            .logExceptionWithThresholdMillis(e, "Failed to set instance id in db",
                "send_instance_update_fail", 86400000L);
      }

      SharedPreferences prefs = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
      if (prefs != null) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty id removes the key rather than storing "", and commit writes
        // synchronously.
        if (currentSendInstance != null && !TextUtils.isEmpty(currentSendInstance.sendInstanceId)) {
          editor.putString(CURRENT_SEND_INSTANCE_ID, currentSendInstance.sendInstanceId);
        } else {
          editor.remove(CURRENT_SEND_INSTANCE_ID);
        }
        editor.commit();
      }

    }
  }

  /**
   * When sent is 0 and a row exists, only the id and content are updated, keeping the existing
   * flag. Otherwise it inserts with the given flag, replacing any row with the same id. Example:
   * storing ("a","x") inserts sent 0. Marking "a" replaces it with content "" and sent 1. Storing
   * ("a","y") then updates the content to "y" while sent stays 1.
   */
  protected static void cacheSendInstanceIdWithContent(Context context, String sendInstanceId,
      String sendInstanceContent, Integer sent) {

    if (context != null) {
      try {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        try {
          ContentValues contentValues = new ContentValues();
          contentValues.put(col_SEND_INSTANCE_ID, sendInstanceId);
          contentValues.put(col_SEND_INSTANCE_CONTENT, sendInstanceContent);

          // The existence check runs only when sent is 0; for sent=1 the && short-circuits and the
          // insert path is taken.
          boolean containsDBEntry = sent == 0 && isRowWithDataFieldPresentInTable(sqLiteDatabase, "SendInstance_table",
              col_SEND_INSTANCE_ID, sendInstanceId); // if already set to sent, don't overwrite to unsent
          if (containsDBEntry) {
            sqLiteDatabase.
              update("SendInstance_table", contentValues, col_SEND_INSTANCE_ID + " = ?",
                  new String[]{sendInstanceId});

          } else {
            // The flag is added only on the insert path, so the update path never touches the
            // stored sent value.
            contentValues.put(col_SEND_INSTANCE_SENT, sent);
            sqLiteDatabase.insert("SendInstance_table", null, contentValues);
          }

        } catch (Throwable e) {
          CytatixExceptionHandler
              .logExceptionWithThresholdMillis(e, "Failed to mark instance id as sent in db",
                  "mark_send_instance_fail", 86400000L);

        } finally {
          sqLiteDatabase.close();
        }

        // This runs even when the write above failed, because the inner catch only logs.
        notifyChanges(context);

      } catch (Throwable e) {
        CytatixExceptionHandler
            .logExceptionWithThresholdMillis(e, "Failed to mark instance id as sent in db 2",
                "mark_send_instance_fail", 86400000L);
      }

    }
  }

  /**
   * Stores with sent=0, so content for an id already marked sent is updated without resetting its
   * flag.
   */
  public static void storeSendInstanceContent(Context context, String sendInstanceId,
      String sendInstanceContent) {

    cacheSendInstanceIdWithContent(context, sendInstanceId, sendInstanceContent, 0);
  }
}
