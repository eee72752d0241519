/*
 * Defines the key/value SQLite table: its column names, the create statement derived from them,
 * and the create and upgrade hooks its open helper calls. The create script is computed once at
 * class load from mColumns and a parallel array of type codes.
 */
package com.norvofen.library.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.provider.KeyValueContentProvider;

public class KeyValueTable extends DBTable {

    public static final String TABLE_NAME = "keyvalue";

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_UPDATED = "lastUpdated";
    public static final String COLUMN_LOCAL_ID = "_id";


    /**
     * Order matters: each entry pairs with the type code at the same index in the create script,
     * and _id gets the autoincrement key only because it sits first.
     */
    public static final String[] mColumns = new String[]{
            KeyValueTable.COLUMN_LOCAL_ID,

            KeyValueTable.COLUMN_KEY,
            KeyValueTable.COLUMN_VALUE,

            KeyValueTable.COLUMN_UPDATED
    };

    private static final String TABLE_CREATE_SCRIPT
            = getTableScript(
            TABLE_NAME,
            mColumns,
            new int[]{
                    COLUMN_TYPE_AUTO,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_BIGINT
            }
    );

    public static void onCreate(SQLiteDatabase database) {
        Log.i(KeyValueTable.class.getCanonicalName(), " Executing TableCreate Script- " + TABLE_CREATE_SCRIPT);
        database.execSQL(TABLE_CREATE_SCRIPT);
    }

    /**
     * Ignores both version numbers and drops the table before recreating it, so every stored pair
     * is lost on any upgrade.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.i(KeyValueTable.class.getCanonicalName(), "  table is being re-created. ");
        database.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return mColumns;
    }

    @Override
    public Uri getContentUri() {
        return KeyValueContentProvider.CONTENT_URI;
    }

    /**
     * key is reported as the column that identifies a row.
     */
    @Override
    public String getUniqueColumnName() {
        return KeyValueTable.COLUMN_KEY;
    }


}
