/*
 * Marks stations as favorite or not by updating the isFavorite column through a ContentResolver at
 * the content URI given to the constructor. Both public methods share one private update. It
 * writes the text TRUE or FALSE to every row whose key equals the given value.
 */
package com.norvofen.library.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

public class StationFavorateManager {
    Uri m_contentUri;
    ContentResolver m_resolver;

    final private static String TAG = "StationFavorateManager";

    public StationFavorateManager(ContentResolver resolver, Uri contentUri) {
        this.m_resolver = resolver;
        this.m_contentUri = contentUri;
    }

    public void makeStationFavorite(String key) {
        update(m_resolver, m_contentUri, key, true);
    }

    public void removeStationFromFavorite(String key) {
        update(m_resolver, m_contentUri, key, false);
    }

    private void update(ContentResolver resolver, Uri contentUri, String key, boolean isFavorite) {
        String whereKey = StationTable.COLUMN_KEY;
        String whereKeyValue = key;
        String fav_value = "FALSE";
        if (isFavorite) {
            fav_value = "TRUE";
        }
        ContentValues values = new ContentValues();
        values.put(StationTable.COLUMN_IS_FAVORITE, fav_value);

        // The key is bound as an argument rather than spliced into the SQL text.
        String whereClause = whereKey + " = ?";
        String[] whereArgs = new String[]{whereKeyValue};

        int updated = resolver.update(contentUri, values, whereClause, whereArgs);
        // A count of zero, as for an unknown key, is only logged; callers get no return value or
        // exception.
        if (updated > 0) {

            Log.v(TAG, " Updated data for : " + whereKey + " : " + whereKeyValue);
        } else {
            Log.v(TAG, " Couldn't update data for key : " + whereKey + " : " + whereKeyValue);
        }
    }
}
