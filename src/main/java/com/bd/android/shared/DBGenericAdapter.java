/*
 * Wraps one SQLiteOpenHelper whose create and upgrade callbacks go to the caller's observer, and
 * offers synchronized insert, query and delete calls on it. The database is opened lazily, on the
 * first call that asks the helper for it, so onCreate or onUpgrade runs inside that call.
 */
package com.bd.android.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * A database opened through SQLiteOpenHelper; the observer creates and upgrades its tables.
 */
public class DBGenericAdapter {

    private static final String TAG = "DBGenericAdapter";

    /**
     * onCreate runs when the file has no schema yet, onUpgrade when the stored version is below
     * the constructor's version; the helper runs both inside a transaction.
     */
    public interface DBObserver {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper mHelper;

    public DBGenericAdapter(Context context, String dbName, int version, final DBObserver observer) {
        mHelper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                observer.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                observer.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    public synchronized long insertRow(String table, ContentValues values) {
        try {
            // insertOrThrow returns the new row id; a constraint violation surfaces as
            // SQLException and becomes -1.
            return mHelper.getWritableDatabase().insertOrThrow(table, null, values);
        } catch (SQLException e) {
            BDUtils.logDebugError(TAG, "insertRow: " + e);
            return -1;
        }
    }

    /** All rows or none. */
    public synchronized void insertRows(String table, ArrayList<ContentValues> rows) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : rows) {
                db.insertOrThrow(table, null, values);
            }
            // Marked successful only after every row went in; if one insert throws, endTransaction
            // rolls back the earlier rows of the batch, and the caller gets no signal.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            BDUtils.logDebugError(TAG, "insertRows: " + e);
        } finally {
            db.endTransaction();
        }
    }

    /** Null when the query fails. */
    public synchronized Cursor execRawQuery(String sql, String[] args) {
        try {
            // The caller owns the returned cursor and must close it.
            return mHelper.getReadableDatabase().rawQuery(sql, args);
        } catch (SQLException e) {
            BDUtils.logDebugError(TAG, "execRawQuery: " + e);
            return null;
        }
    }

    public synchronized int deleteRows(String table, String where) {
        return mHelper.getWritableDatabase().delete(table, where, null);
    }

    /** Empties the table; the table itself stays. */
    public synchronized int deleteTable(String table) {
        return deleteRows(table, null);
    }
}
