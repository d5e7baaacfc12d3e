/*
 * Exposes the SDK's SQLite tables through a ContentProvider, taking the table name from the first
 * segment of the URI path. delete, update and bulkInsert each run in a transaction and close the
 * database afterwards. Writes notify content observers, and query cursors register for those
 * notifications. openFile serves read-only files that lie strictly inside the app's files
 * directory.
 */
package com.cytatix.sdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public final class IPV_CytaTixProvider extends ContentProvider {
    private final static String logTag = IPV_CytaTixProvider.class.getSimpleName();

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < IPV_CytaTixContract.tableNames.length; i++) {
            // Each table gets two codes: 2i for the table and 2i+1 for a single row. For example,
            // Event_table (index 1) gets code 2 and Event_table/# gets code 3.
            uriMatcher.addURI(IPV_CytaTixContract.authority, IPV_CytaTixContract.tableNames[i], i * 2);
            uriMatcher.addURI(IPV_CytaTixContract.authority, IPV_CytaTixContract.tableNames[i] + "/#", i * 2 + 1);
        }
    }

    private DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database is opened lazily on the first getWritableDatabase
        // call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        if (uri == null)
            throw new IllegalArgumentException("getType called with null Uri ");

        uri.getPathSegments();

        uriMatcher.match(uri);
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        if (uri == null)
            throw new IllegalArgumentException("delete called with null Uri ");

        String table = getTableName(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;
        try {
            db.beginTransaction();
            // A null where clause deletes every row in the table.
            result = db.delete(table, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    private String getTableName(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();

        String table = pathSegments.get(0);
        return table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues content) {
        if (uri == null)
            throw new IllegalArgumentException("insert called with null Uri ");

        String table = getTableName(uri);

        long rowId = 0;

        if (content == null)
            throw new SQLException("ContentValues arg for .insert() is null, cannot insert row.");

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            rowId = db.insert(table, null, content);

            // db.insert returns -1 on failure, so only a positive row id produces a returned URI
            // and a notification on that row's URI.
            if (rowId > 0) {
                Uri result = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(result, null);
                return result;
            }
        } catch (SQLiteConstraintException e) {
            Log.d(logTag, e.getMessage());
        }

        // Reached both after a logged constraint violation and after a -1 result.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (uri == null)
            throw new IllegalArgumentException("query called with null Uri ");

        String tableName = getTableName(uri);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Unknown table names throw IllegalArgumentException here, before the database is opened.
        IPV_CytaTixDataType.DataTypes dtype = IPV_CytaTixDataType.fromTableName(tableName);

        IPV_CytaTixDataType.createProcessor(dtype);
        qb.setTables(tableName);

        SQLiteDatabase db = null;
        Cursor result = null;

        // The database is not closed here because the returned cursor still reads from it.
        db = dbHelper.getWritableDatabase();
        result = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the URI so that notifyChange calls from the write methods reach
        // it.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        if (uri == null)
            throw new IllegalArgumentException("update called with null Uri ");

        String tableName = getTableName(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        try {
            db.beginTransaction();
            count = db.update(tableName, values, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }


        // Unlike delete, update notifies only when at least one row changed.
        if (count > 0) {

            getContext().getContentResolver().notifyChange(uri, null);

        }

        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;

        if (uri == null)
            throw new IllegalArgumentException("bulkInsert called with null Uri ");

        String tableName = getTableName(uri);


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // All rows go into one transaction. A row that breaks a constraint is skipped and not
            // counted: three values with one duplicate key give a count of 2. A null element
            // throws SQLException, so setTransactionSuccessful is never reached and every insert
            // is rolled back.
            for (ContentValues value : values) {
                long rc = insertRow(tableName, uri, value, db);
                if (rc > -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

        if (0 < count) {

            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    private long insertRow(String table, Uri uri, ContentValues content, SQLiteDatabase db) {

        long rowId = -1;

        if (content == null)
            throw new SQLException("ContentValues arg for .insert() is null, cannot insert row.");

        try {
            rowId = db.insert(table, null, content);
        } catch (SQLiteConstraintException sce) {
            // rows violating a constraint are skipped
        }

        return rowId;

    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored, and files are always opened read-only.
        File path = new File(getContext().getFilesDir(), uri.getPath());

        // only files inside the app's files directory may be opened
        String filesDir;
        String target;
        try {
            filesDir = getContext().getFilesDir().getCanonicalPath();
            target = path.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // Canonical paths resolve ".." and symlinks. Requiring the directory plus a trailing
        // separator rejects both a sibling such as "files2" and the files directory itself.
        if (!target.startsWith(filesDir + File.separator))
            throw new FileNotFoundException("Invalid path " + uri);

        return ParcelFileDescriptor.open(path, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
