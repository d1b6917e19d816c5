/*
 * Keeps a SQLite table of packages waiting to be uploaded, each row holding a package name, a file
 * flag and an optional bundle id, and reads and writes it through a DBGenericAdapter that calls
 * back into onCreate and onUpgrade. One shared instance is made by create(Context) and fetched
 * with getInstance(), which gives null until create has run. Rows go in one at a time or as a
 * batch of UploadData, come back as a list of UploadData, and are removed by package name or all
 * at once. PKGNAME is declared unique, so the table holds at most one row per package name.
 */
package com.lantavia.scanner.katastif;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.DBGenericAdapter;

import java.util.ArrayList;

public class DBKatastifAdapter implements DBGenericAdapter.DBObserver {

	/**
	 * Database name and schema version handed to DBGenericAdapter; version 2 matches the BUNDLEID
	 * column that onUpgrade adds, so raising the version needs a matching branch in onUpgrade.
	 */
	private static final String DATABASE_NAME = "packages";
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NOT_UPLOADED = "not_uploaded";

	private static final String KEY_ID = "ID";
	private static final String KEY_PKGNAME = "PKGNAME";
	private static final String KEY_ISFILE = "ISFILE";
	private static final String KEY_BUNDLEID = "BUNDLEID";

	private DBGenericAdapter mDBGenAdapter = null;

	/**
	 * Set once by create and never reset, so every later create call is ignored.
	 */
	private static DBKatastifAdapter mInstance = null;

	private DBKatastifAdapter(Context context) {
		mDBGenAdapter = new DBGenericAdapter(context, DATABASE_NAME,
				DATABASE_VERSION, this);
	}

	/**
	 * Only the first call builds the adapter; a later call with another Context keeps the first
	 * one.
	 */
	public static void create(Context context) {
		if (mInstance == null) {
			mInstance = new DBKatastifAdapter(context);
		}
	}
	
	/**
	 * Returns null until create has been called, so callers must handle that before using the
	 * adapter.
	 */
	public static DBKatastifAdapter getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createNotUploadedTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// Only databases older than version 2 get the column here; a fresh database already has
		// BUNDLEID from createNotUploadedTable. A failing ALTER, for example when the column
		// already exists, is logged and the upgrade goes on.
		if (oldVersion < 2 && newVersion >= 2) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_NOT_UPLOADED + " ADD " + KEY_BUNDLEID + " TEXT");
			} catch (SQLException e) {
	            BDUtils.logDebugError(null, "SCAN SDK - DBHandler " + e.toString());
	        }
		}
		
	}

	private void createNotUploadedTable(SQLiteDatabase db) {
		try {
		    // IF NOT EXISTS keeps a repeated create harmless, and the unique PKGNAME limits the
		    // table to one row per package.
		    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOT_UPLOADED
		            + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		            + KEY_PKGNAME + " TEXT unique,"
		            + KEY_ISFILE + " INTEGER, "
		            + KEY_BUNDLEID + " TEXT"	
		            + ")");
		} catch (SQLException e) {
            BDUtils.logDebugError(null, "SCAN SDK - DBHandler " + e.toString());
        }
	}
	
	/**
	 * Shorthand for the three-argument form that stores a null bundle id.
	 */
	public void addPackage(String packageName, int isfile) {
		addPackage(packageName, isfile, null);
	}

	public void addPackage(String packageName, int isfile, String bundleid) {
		if(mDBGenAdapter == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(KEY_PKGNAME, packageName);
		values.put(KEY_ISFILE, isfile);
		values.put(KEY_BUNDLEID, bundleid);
		mDBGenAdapter.insertRow(TABLE_NOT_UPLOADED, values);
	}

	/**
	 * A null list writes nothing; each UploadData becomes one ContentValues row, and the whole
	 * batch goes to insertRows in one call.
	 */
	public void addPackages(ArrayList<UploadData> upload_data) {
		if(mDBGenAdapter == null || upload_data == null) {
			return;
		}

		ContentValues values;
		ArrayList<ContentValues> rows = new ArrayList<>(upload_data.size());
		for (UploadData ud : upload_data) {
			values = new ContentValues();
			values.put(KEY_PKGNAME, ud.getPkgname());
			values.put(KEY_ISFILE, ud.getIsFile());
			values.put(KEY_BUNDLEID, ud.getBundleId());
			rows.add(values);
		}
		mDBGenAdapter.insertRows(TABLE_NOT_UPLOADED, rows);
	}

	/**
	 * Gives null when there is no adapter or the query returns no cursor, and an empty list when
	 * the table has no rows, so callers can tell a failed read from an empty queue.
	 */
	public ArrayList<UploadData> getAllPackages() {
		if(mDBGenAdapter == null) {
			return null;
		}

		String selectQuery = "SELECT  * FROM " + TABLE_NOT_UPLOADED;
		Cursor cursor = mDBGenAdapter.execRawQuery(selectQuery, null);
		if(cursor == null) {
			return null;
		}

		ArrayList<UploadData> packages = new ArrayList<UploadData>();
		if (cursor.moveToFirst()) {
			// Column indexes are looked up once, after moveToFirst confirms there is at least one
			// row, and reused for every row.
			int pkgname_col = cursor.getColumnIndex(KEY_PKGNAME);
			int isfile_col = cursor.getColumnIndex(KEY_ISFILE);
			int bundleid_col = cursor.getColumnIndex(KEY_BUNDLEID);

			do {
				UploadData ud = new UploadData(cursor.getString(pkgname_col),
											   cursor.getInt(isfile_col),
											   cursor.getString(bundleid_col));
				packages.add(ud);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return packages;
	}

	public void deletePackage(String packageName) {
		if(mDBGenAdapter == null) {
			return;
		}
		
		// escape quotes so the name stays a literal inside the where clause
		String where = KEY_PKGNAME + "='" + String.valueOf(packageName).replace("'", "''") + "'";
		mDBGenAdapter.deleteRows(TABLE_NOT_UPLOADED, where);
	}

	public void deletePackages() {
		if(mDBGenAdapter == null) {
			return;
		}

		mDBGenAdapter.deleteTable(TABLE_NOT_UPLOADED);
	}

	/**
	 * Gives the row count of the table, or -1 when the query returns no cursor.
	 */
	public int countPackages() {
		int count = -1;
		String selectQuery = "SELECT * FROM " + TABLE_NOT_UPLOADED;

		Cursor cursor = mDBGenAdapter.execRawQuery(selectQuery, null);
		if (cursor != null) {
			count = cursor.getCount();
			// Any negative count from the cursor is reported as -1, the same value as a failed
			// query.
			if (count < 0) {
				count = -1;
			}
			cursor.close();
		}

		return count;
	}
}
