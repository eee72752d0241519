/*
 * Open helper for stations.db that hands creation and upgrades to StationTable. DATABASE_VERSION 7
 * is the only target for which StationTable.onUpgrade migrates in place; upgrades to any other
 * version drop the table.
 */
package com.norvofen.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StationTableHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "stations.db";
    private static final int DATABASE_VERSION = 7;

    public StationTableHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(StationTableHelper.class.getCanonicalName(), " on Create DB");
        StationTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StationTable.onUpgrade(db, oldVersion, newVersion);
    }
}
