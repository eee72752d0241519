/*
 * Open helper for keyvalue.db that hands table creation and upgrades to KeyValueTable. Raising
 * DATABASE_VERSION above 1 makes the framework call onUpgrade, which drops and recreates the
 * table.
 */
package com.norvofen.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KeyValueTableHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "keyvalue.db";
    private static final int DATABASE_VERSION = 1;

    public KeyValueTableHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(KeyValueTableHelper.class.getCanonicalName(), " on Create DB");
        KeyValueTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        KeyValueTable.onUpgrade(db, oldVersion, newVersion);
    }
}
