/*
 * Reads and writes key-value rows through KeyValueContentProvider's CONTENT_URI, using the app's
 * ContentResolver. Writes go through updateOrInsert, which updates the row matching the key and
 * inserts only when no row matched, so repeated puts of one key add no new rows. getLastUpdated
 * supplies each key's stored update time, which KeyValueUpdateService builds into its request URL.
 */
package com.norvofen.library.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueAdaptor {
	private static final String TAG = "KeyValueAdaptor";
    private ContentResolver mContentResolver;
	
	public KeyValueAdaptor(Context context){
		mContentResolver = context.getContentResolver();
	}
	
	
	/**
	 * Gets Value By Key from the Database
	 */
	public String getValue(String key){
		String[] projection = {KeyValueTable.COLUMN_VALUE};
        String selectionClause = "key = ?";
        String[] selectionValue = {key};
        Cursor cursor = mContentResolver.query(KeyValueContentProvider.CONTENT_URI, projection, selectionClause, 
        		selectionValue, null);
        String value = null;
        // Returns null when no row holds the key. When several rows match, only the first row's
        // value is read.
        if(cursor.getCount()>0){
        	cursor.moveToFirst();
        	value = cursor.getString(0);
        }
        cursor.close();
		return value;
	}
	
	/**
	 * Stores the value together with the caller's timestamp in the updated column.
	 * KeyValueUpdateService passes the server's last-updated time here, and getLastUpdated later
	 * reads it back to build the next request.
	 */
	public void put(String key,String value, long updatedTimeStamp){
		ContentValues contentValues = new ContentValues();
		contentValues.put(KeyValueTable.COLUMN_KEY, key);
		contentValues.put(KeyValueTable.COLUMN_VALUE, value);
		contentValues.put(KeyValueTable.COLUMN_UPDATED, updatedTimeStamp);
		updateOrInsert(KeyValueContentProvider.CONTENT_URI, KeyValueTable.COLUMN_KEY, key, contentValues);
	}
	
	public void put(String key,String value){
		 put(key, value, System.currentTimeMillis());
	}
	
	/**
	 * Tries an update first, with "primaryKey = ?" bound to the key value. The insert happens only
	 * when the update touched zero rows, for example on the first put of a new key.
	 */
	private void updateOrInsert(Uri contentUri,String primaryKey, String primaryKeyValue, ContentValues values){
		//Try update first
		String selectionClause = primaryKey +" = ?";
        String[] selectionArgs = {primaryKeyValue};
        int rowsUpdated =  mContentResolver.update(contentUri, values, selectionClause, selectionArgs);
        if(rowsUpdated>0){
        	Log.v(TAG," Updated data for : "+primaryKey+" : "+primaryKeyValue);
        }else{
        	Log.v(TAG," Inserting data for : "+primaryKey+" : "+primaryKeyValue);
        	//Inserting for the first time
        	mContentResolver.insert(contentUri, values);
        }
	}
	
	/**
	 * Returns one pair per requested key, in request order, holding the stored update time or null
	 * when the key has no row. Duplicate entries in keys yield duplicate pairs, and an empty array
	 * makes makePlaceholders throw a RuntimeException before any query runs.
	 */
	public List<Utility.Pair<String, Long>> getLastUpdated(String[] keys){
		List<Utility.Pair<String,Long>> list = new ArrayList<Utility.Pair<String,Long>>(keys.length);
		String WHERE_CONDITION = "WHERE key IN ("+makePlaceholders(keys.length)+" )";
		
		//Using dummy where for now.
		
		WHERE_CONDITION = null;
		
		
		Log.i("KEY_VALUE", "WHERE CONDITION= "+WHERE_CONDITION);
		// With a null selection, every row's key and update time is read. Narrowing to the
		// requested keys happens in the loop over keys below.
		Cursor cursor = mContentResolver.query(KeyValueContentProvider.CONTENT_URI, new String[]{KeyValueTable.COLUMN_KEY,KeyValueTable.COLUMN_UPDATED}
		, WHERE_CONDITION, null, null);
		Map<String, Long> cachedValues = new HashMap<String, Long>();
		while(cursor.moveToNext()){
			String key = cursor.getString(0);
			long lastUpated = cursor.getLong(1);
			cachedValues.put(key, lastUpated);
		}
		cursor.close();
		
		for(String key: keys){
			Long lastUpated = cachedValues.get(key);
			Utility.Pair<String, Long> pair = new Utility.Pair<String, Long>(key, lastUpated);
			list.add(pair);
		}
		
		return list;
	}
		
	    /**
	     * Builds a comma-separated list of len question marks for an IN clause. For example, len 3
	     * gives "?,?,?", with a capacity of 3*2-1 = 5 characters; a len below 1 throws.
	     */
	    private  String makePlaceholders(int len) {
	        if (len < 1) {
	            throw new RuntimeException("No placeholders");
	        } else {
	            StringBuilder sb = new StringBuilder(len * 2 - 1);
	            sb.append("?");
	            for (int i = 1; i < len; i++) {
	                sb.append(",?");
	            }
	            return sb.toString();
	        }
	    }
}
