package com.dalvaNia.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * This is the database file used for creating database entries for the Scan
 * History
 * 
 * 
 */
public class Database {

	/**
	 * Epoch milliseconds of the latest insert attempt, as text. isAlreadyPresent parses it, so it
	 * is numeric once an insert has started. It reads "default" only before that.
	 */
	public String current_time = "default";

	/**
	 * Static, so it is shared by all instances. Holds the deleted-threat count of the last
	 * inserted row.
	 */
	public static int keycheck = 0;

	public static final String KEY_ID = "_id";
	public static final String KEY_SCAN_TYPE = "scan_type";
	public static final String KEY_TOTAL_FILES_SCANNED = "total_file_scanned";
	public static final String KEY_TOTAL_THREAT = "total_threat";
	public static final String KEY_TOTAL_THREAT_DELETED = "threat_deleted";
	public static final String KEY_TOTAL_THREAT_SKIPPED = "threat_skipped";
	public static final String KEY_TOTAL_SCANNING_TIME = "scaning_time";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_THREAT_LIST = "threat_list";
	public static final String KEY_THREAT_COUNT = "threat_count";
	public static final String KEY_SCAN_ERROR_MESSAGE = "scan_error_message";
	public static final String KEY_FOLDER_SCAN_PATH = "folder_scan_path";

	public static final String ERROR = "error";

	private static final String DATABASE_NAME = "escan_database";

	private static final String SCAN_HISTORY_TABLE = "scan_history_table";

	private Context ctx;
	private database_helper database_helper;
	private SQLiteDatabase db;

	/**
	 * constructor
	 * 
	 * @param ctx
	 *            : context is passed here
	 */
	public Database(Context ctx) {
		this.ctx = ctx;
		// Only the helper is built here; db stays null until open(), which every query method
		// needs first.
		onCreate(ctx);
	}

	/**
	 * function to delete all the data from the table scan_history_table
	 * 
	 */
	public void deleteScanHistoryAlltems() {
		WriteLogToFile.write_general_log("Database - deleteScanHistoryItems",
				ctx);
		try {
			// A null where clause removes every row. SQLite errors are swallowed, so clearing is
			// best-effort.
			db.delete(SCAN_HISTORY_TABLE, null, null);
		} catch (SQLiteException e) {
		}

	}

	/**
	 * function to get the list of all the data from the table
	 * scan_history_table at the time of creating the listview. It fetches
	 * the entries of the last 30 days.
	 * 
	 * @return the cursor
	 */
	public Cursor getAllData() {

		// here Calendar c is used for calculating the 30 days period to get the
		// data from 30 days ago till now from the database
		Calendar c = Calendar.getInstance();
		// Window start is midnight 30 days back. E.g. the 31st at 15:00 becomes the 1st at 00:00
		// of the same month.
		c.add(Calendar.DAY_OF_YEAR, -30);
		long prv = clearTimes(c).getTimeInMillis();
		clearTimes(Calendar.getInstance());
		// Upper bound is the current instant, so rows stamped later than now are left out.
		long now_time = System.currentTimeMillis();

		// Newest first. The caller owns the returned cursor and must close it.
		return db.rawQuery("SELECT * FROM " + SCAN_HISTORY_TABLE + " "
				+ "WHERE " + KEY_TIMESTAMP + " " + ">= ? AND " + KEY_TIMESTAMP
				+ " " + "<= ? ORDER BY " + KEY_TIMESTAMP + " DESC", new String[] {
				String.valueOf(prv), String.valueOf(now_time) });

	}

	/**
	 * It is used to clear the time from the Calendar object
	 * 
	 * @param cal
	 *            : object of Calendar on which operation is to be made
	 * @return calendar object with the time of day set to zero
	 */
	private static Calendar clearTimes(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Used to get the cursor to table row clicked by user
	 * 
	 * @param id
	 *            : row id of the table for which data is to be fetched
	 * @return cursor object of the table row. it returns null if an error has
	 *         occured
	 */
	public Cursor getRowFromIdScanHistory(int id) {
		try {
			// Null columns selects every column. The result is null only on SQLiteException,
			// otherwise a cursor that may be empty.
			Cursor mCursor = db.query(SCAN_HISTORY_TABLE, null, KEY_ID
					+ "=?", new String[] { String.valueOf(id) }, null, null,
					null);
			return mCursor;
		} catch (SQLiteException e) {
			return null;
		}
	}

	/**
	 * Delete row from the table scan_history_table
	 * 
	 * @param id
	 *            : row id of the table for which data is to be deleted
	 */
	public void deleteRowFromScanHistory(int id) {
		db.execSQL(
				"DELETE FROM " + SCAN_HISTORY_TABLE + " WHERE " + KEY_ID
						+ " = ?", new Object[] { id });
	}

	/**
	 * opens database for insertion, updating or deleting
	 * 
	 * @throws SQLiteException
	 *             : throws exception in case database is not been opened
	 */
	public void open() throws SQLiteException {
		WriteLogToFile.write_general_log("Database - open", ctx);
		try {
			// Falls back to a read-only handle, on which later inserts and deletes can fail.
			db = database_helper.getWritableDatabase();
		} catch (Exception e) {
			db = database_helper.getReadableDatabase();
		}
	}

	/**
	 * to create database helper
	 * 
	 * @param ctx
	 *            : context passed here is used to bind the database helper
	 */
	private void onCreate(Context ctx) {
		// Schema version 8. Raising it runs onUpgrade, which only creates a missing table and
		// never alters columns.
		database_helper = new database_helper(ctx, DATABASE_NAME, null, 8);
	}

	/**
	 * to close database
	 * 
	 */
	public void close() {
		try {
			// Also absorbs the failure when open() was never called and db is null.
			db.close();
		} catch (Exception e) {
		}
	}

	public void insertScanHistoryEntry(String time, int ThreatCounts,
			int key_check, int obj_Stop_reftab, int totallocfiles,
			int my_scan_type, ArrayList<String> _threat_list, int threat_count,
			String errorMsg, String _folder_scan_path, int _error) {

		current_time = String.valueOf(System.currentTimeMillis());
		// Skips the insert when the last stored insert was within 13 s, so a scan reported twice
		// yields one row.
		if (!isAlreadyPresent()) {

			SharedPreferences pref = ctx.getSharedPreferences("prv_time",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// Saved before the insert, so even a failed insert blocks another one for 13 s.
			editor.putString("prv_time", current_time);
			editor.commit();

			ContentValues initialValues = new ContentValues();

			initialValues.put(KEY_SCAN_TYPE, my_scan_type);
			initialValues.put(KEY_TOTAL_FILES_SCANNED, totallocfiles);
			initialValues.put(KEY_TOTAL_THREAT, ThreatCounts);
			initialValues.put(KEY_TOTAL_THREAT_DELETED, key_check);
			initialValues.put(KEY_TOTAL_THREAT_SKIPPED, obj_Stop_reftab);
			initialValues.put(KEY_TOTAL_SCANNING_TIME, time);
			initialValues.put(KEY_TIMESTAMP, System.currentTimeMillis());
			// Stored as the list's text form, e.g. "[a, b]", or "null" when the list is null.
			initialValues.put(KEY_THREAT_LIST, String.valueOf(_threat_list));
			initialValues.put(KEY_THREAT_COUNT, threat_count);
			initialValues.put(KEY_SCAN_ERROR_MESSAGE, errorMsg);
			initialValues.put(KEY_FOLDER_SCAN_PATH, _folder_scan_path);
			initialValues.put(ERROR, _error);

			// insert returns -1 on failure rather than throwing; keycheck is updated either way.
			db.insert(SCAN_HISTORY_TABLE, null, initialValues);
			keycheck = key_check;
		}
	}

	/**
	 * False when no time is stored yet. Otherwise true when current_time is at most 13 000 ms
	 * after the stored time.
	 */
	private boolean isAlreadyPresent() {
		SharedPreferences sharedpreferences = ctx.getSharedPreferences(
				"prv_time", 33554432);
		String stored_time = sharedpreferences.getString("prv_time", "default");

		if (stored_time.equalsIgnoreCase("default"))
			return false;
		else {

			long change = 13000;
			long saved_time = Long.parseLong(stored_time);
			long changed_time = saved_time + change;
			long temp_current_time = Long.parseLong(current_time);

			// E.g. stored 1000000 gives a limit of 1013000: 1013000 counts as a duplicate, 1013001
			// does not.
			return ((changed_time >= temp_current_time));

		}
	}

	/**
	 * Inner helper that extends the package-level class of the same name.
	 */
	private class database_helper extends
			com.dalvaNia.common.database_helper {

		/**
		 * sql query to create table scan_history_table
		 */
		private static final String CREATE_SCAN_HISTORY_TABLE = "CREATE TABLE scan_history_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "error INTEGER NOT NULL, "
				+ KEY_SCAN_TYPE
				+ " INTEGER NOT NULL, "
				+ KEY_TOTAL_FILES_SCANNED
				+ " INTEGER NOT NULL, "
				+ KEY_TOTAL_THREAT
				+ " INTEGER NOT NULL, "
				+ KEY_TOTAL_THREAT_DELETED
				+ " INTEGER NOT NULL, "
				+ KEY_TOTAL_THREAT_SKIPPED
				+ " INTEGER NOT NULL, "
				+ KEY_TOTAL_SCANNING_TIME
				+ " TEXT NOT NULL, "
				+ KEY_TIMESTAMP
				+ " INTEGER NOT NULL, "
				+ KEY_THREAT_LIST
				+ " TEXT, "
				+ KEY_THREAT_COUNT
				+ " INTEGER, "
				+ KEY_SCAN_ERROR_MESSAGE
				+ " TEXT, "
				+ KEY_FOLDER_SCAN_PATH
				+ " TEXT);";

		/**
		 * initializes the database helper
		 * 
		 * @param ctx
		 *            : context passed here is passed
		 * @param name
		 *            : name of the database
		 * @param factory
		 * @param version
		 *            : version of the database
		 */
		public database_helper(Context ctx, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(ctx, name, factory, version);
			WriteLogToFile.write_general_log("Database - bind", Database.this.ctx);
		}

		private boolean checkForTableExists(final SQLiteDatabase db,
				final String tableName) {

			Cursor c = db
					.rawQuery(
							"SELECT name FROM sqlite_master WHERE type='table' AND name=?",
							new String[] { tableName });
			// The cursor is closed on both paths before returning.
			if (c.getCount() > 0) {
				c.close();
				return true;
			} else {
				c.close();
				return false;
			}
		}

		/**
		 * creates the table with given sql query if the table does not exist
		 */
		public void onCreate(SQLiteDatabase db) {

			// Runs only when the database file is first created.
			db.execSQL(CREATE_SCAN_HISTORY_TABLE);

		}

		/**
		 * in case of upgradation of database the table is created if it does
		 * not exist yet
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			WriteLogToFile.write_general_log("Database - upgrade",
					Database.this.ctx);
			// Keeps the upgrade from any older version from failing on an existing table. Existing
			// columns are left unchanged.
			if (!checkForTableExists(db, "scan_history_table")) {
				db.execSQL(CREATE_SCAN_HISTORY_TABLE);
			}

		}

	}

}
