package com.norvofen.library.sync;

import android.content.ContentValues;

/**
 * Told of each row that a table sync writes.
 */
public interface DataSyncListner {
	public void onDataSynced(String tableName, ContentValues values);
}
