/*
 * Defines the station SQLite table: column name constants, the create statement built from them
 * through getTableScript, and the create and upgrade hooks its open helper calls. The content URI
 * comes from StationDataProvider, and key is reported as the identifying column. Depending on the
 * version pair, an upgrade either adds the favorite column in place or drops and rebuilds the
 * table.
 */
package com.norvofen.library.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.provider.StationDataProvider;

public class StationTable extends DBTable {
    private static final String TAG = "StationTable";
    public static final String TABLE_STATION = "station";

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ARTWORKURL = "artWorkURL";
    public static final String COLUMN_ARTWORKURL_BIG = "artWorkURL_big";
    public static final String COLUMN_SLOGAN = "slogan";
    public static final String COLUMN_FREQUENCY = "frequency";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_ENCODING_DETAIL = "encodingDetail";
    public static final String COLUMN_STREAMING_URL = "streamingURL";
    public static final String COLUMN_isLive = "isLive";

    public static final String COLUMN_WEBURL = "webURL";
    public static final String COLUMN_EMAIL_ADDRESS = "emailAddress";
    public static final String COLUMN_ADDRESS = "address";

    public static final String COLUMN_SCHEDULE_URL = "scheduleURL";
    public static final String COLUMN_TURN_ON_TIME = "turnOn";
    public static final String COLUMN_TURN_OFF_TIME = "turnOff";
    public static final String COLUMN_IS_FAVORITE = "isFavorite";
    public static final String COLUMN_IS_ACTIVE = "isActive";

    public static final String COLUMN_LOCAL_ID = "_id";

    public static final String COLUMN_LAST_MODIFIED = "lastModified";
    public static final String COLUMN_POPULARITY = "popularity";

    /**
     * Each position pairs with the type code at the same index in the create script below.
     * Inserting or reordering a column means editing both arrays together.
     */
    public static final String[] mColumns = new String[]{
            StationTable.COLUMN_LOCAL_ID,
            StationTable.COLUMN_NAME,
            StationTable.COLUMN_KEY,
            StationTable.COLUMN_SLOGAN,
            StationTable.COLUMN_FREQUENCY,
            StationTable.COLUMN_ARTWORKURL,
            StationTable.COLUMN_LOCATION,
            StationTable.COLUMN_isLive,
            StationTable.COLUMN_ENCODING_DETAIL,
            StationTable.COLUMN_STREAMING_URL,
            StationTable.COLUMN_ARTWORKURL_BIG,
            StationTable.COLUMN_WEBURL,

            StationTable.COLUMN_TURN_ON_TIME,
            StationTable.COLUMN_TURN_OFF_TIME,
            StationTable.COLUMN_IS_FAVORITE,

            StationTable.COLUMN_EMAIL_ADDRESS,
            StationTable.COLUMN_SCHEDULE_URL,
            StationTable.COLUMN_ADDRESS,
            StationTable.COLUMN_IS_ACTIVE,

            StationTable.COLUMN_LAST_MODIFIED,
            StationTable.COLUMN_POPULARITY,
    };

    /**
     * Index 0 makes _id the autoincrement primary key, index 2 stores key as INT and index 19
     * stores lastModified as INT. The other eighteen columns, popularity included, are text.
     */
    private static final String TABLE_CREATE_SCRIPT
            = getTableScript(
            TABLE_STATION,
            mColumns,
            new int[]{
                    COLUMN_TYPE_AUTO,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_INT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_TEXT,
                    COLUMN_TYPE_INT,
                    COLUMN_TYPE_TEXT,
            }
    );

    /**
     * Runs the precomputed create script, both for a fresh database and after the drop in
     * onUpgrade.
     */
    public static void onCreate(SQLiteDatabase database) {
        Log.i(StationTable.class.getCanonicalName(), " Executing TableCreate Script- " + TABLE_CREATE_SCRIPT);
        database.execSQL(TABLE_CREATE_SCRIPT);
    }

    /**
     * The in-place path runs only when upgrading from below 7 to exactly 7. An upgrade from 5 to 7
     * adds isFavorite and keeps the rows. An upgrade from 7 to 8 or from 5 to 8 drops and rebuilds
     * the table, losing stored stations and favorites.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.i(StationTable.class.getCanonicalName(), "  table is being updated. ");

        if (oldVersion < 7 && newVersion == 7) {
            Log.w(TAG, "ADDING FAVORITE COLUMN TO table: " + TABLE_STATION);
            // The added column is text, matching the TRUE and FALSE strings written for favorites.
            String script = "ALTER TABLE " + TABLE_STATION + "  ADD isFavorite  text";
            database.execSQL(script);
            // station with key 37 starts out as a favorite
            script = " UPDATE " +
                    TABLE_STATION + " SET " + COLUMN_IS_FAVORITE + " ='TRUE' WHERE KEY = 37  ";
            database.execSQL(script);
        } else {
            Log.w(TAG, "Drooping table: " + TABLE_STATION);
            database.execSQL(" DROP TABLE IF EXISTS " + TABLE_STATION);
            onCreate(database);
        }

    }

    @Override
    public String getTableName() {
        return TABLE_STATION;
    }

    @Override
    public String[] getColumns() {
        return mColumns;
    }

    @Override
    public Uri getContentUri() {
        return StationDataProvider.CONTENT_URI;
    }

    /**
     * key identifies a station row; StationFavorateManager matches on the same column.
     */
    @Override
    public String getUniqueColumnName() {
        return COLUMN_KEY;
    }


}
