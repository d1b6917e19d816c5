/*
 * Checks two branches of the generic SQLite adapter. The schema comes from the observer's onCreate
 * callback. A batch insert containing one invalid row must store nothing, and a query against an
 * unknown table must return null instead of a cursor.
 */
package com.bd.android.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBGenericAdapterTest {

    private static ContentValues row(String name) {
        ContentValues v = new ContentValues();
        v.put("PKGNAME", name);
        return v;
    }

    private static int count(DBGenericAdapter db) {
        // LIKE with a lone wildcard matches every non-null name, and PKGNAME is NOT NULL, so this
        // counts every row; the cursor is closed before the count is returned.
        Cursor c = db.execRawQuery("SELECT * FROM t WHERE PKGNAME LIKE ?", new String[]{"%"});
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The branches the upload queue's own test does not reach. */
    @Test
    public void aFailingRowLeavesTheBatchOutAndAFailingQueryGivesNull() {
        DBGenericAdapter db = new DBGenericAdapter(RuntimeEnvironment.getApplication(), "t.db", 1,
                new DBGenericAdapter.DBObserver() {
                    @Override
                    public void onCreate(SQLiteDatabase d) {
                        d.execSQL("CREATE TABLE t (ID INTEGER PRIMARY KEY, PKGNAME TEXT NOT NULL)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase d, int o, int n) {
                    }
                });
        // The second row lacks the NOT NULL PKGNAME and fails; a count of zero then shows the
        // valid first row was not kept either.
        db.insertRows("t", new ArrayList<>(Arrays.asList(row("d"), new ContentValues())));
        assertEquals(0, count(db));
        assertNull(db.execRawQuery("SELECT * FROM missing", null));
    }
}
