/*
 * Abstract SQLiteOpenHelper base that passes context, database path, cursor factory and version
 * unchanged to the platform helper; subclasses must implement onCreate and onUpgrade.
 */
package com.dalvaNia.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class database_helper extends SQLiteOpenHelper {

    public database_helper(Context contextt, String databasePath, SQLiteDatabase.CursorFactory factory, int version) {
        // The path becomes the helper's database name; nothing is opened until getReadableDatabase
        // or getWritableDatabase is called.
        super(contextt, databasePath, factory, version);
    }
}
