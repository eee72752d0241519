/*
 * Serves the station SQLite table through GenericDBProvider. onCreate creates a
 * StationTableHelper, and the overrides supply its databases, StationTable.mColumns, and the name
 * "station", which serves as both the table name and the URI path. Its default AUTHORITY is the
 * same string KeyValueContentProvider uses, so the two URIs differ only in their last path
 * segment.
 */
package com.norvofen.library.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norvofen.library.db.StationTable;
import com.norvofen.library.db.StationTableHelper;

public class StationDataProvider extends GenericDBProvider {
	private static final String BASE_PATH = "station";
	private static String AUTHORITY = "com.norvofen.library.station.contentprovider";
	public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ BASE_PATH);

	/**
	 * Swaps in a new authority and recomputes CONTENT_URI. The field is reassigned, not changed in
	 * place, so only reads made after this call see the new URI.
	 */
	public static void setAuthority(String authority) {
		AUTHORITY = authority;
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ BASE_PATH);
	}




	private StationTableHelper database;



	@Override
	public boolean onCreate() {
		database = new StationTableHelper(getContext());
		return false;
	}
	
	@Override
	protected SQLiteDatabase getWritableDatabase() {
		return database.getWritableDatabase();
	}


	@Override
	protected SQLiteDatabase getReadableDatabase() {
		return database.getReadableDatabase();
	}
	@Override
	protected String getTableName() {
		return BASE_PATH;
	}


	@Override
	protected String[] getTableColumns() {
		return StationTable.mColumns;
	}


	@Override
	protected String getProviderBasePath() {
		return BASE_PATH;
	}



}
