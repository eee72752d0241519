/*
 * Downloads a JSON description of one or more tables and applies it to the local database on the
 * IntentService worker thread. Progress goes to the SyncManager listener. onHandleIntent stores
 * the requested table names in mTableNames, and performSync and every listener callback then read
 * them. performSync fetches the URL, may skip unchanged content, parses the tables with
 * parseJSONData and passes each one to SyncManager.syncData. An MD5 of the body is stored under an
 * MD5 of the URL, and only after every table synced, so a later run with ignoreOnDuplicate can
 * tell that nothing changed.
 */
package com.norvofen.library.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvofen.library.config.AppConfig;
import com.norvofen.library.db.DataTable;
import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.util.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableSyncService extends IntentService {
	/**
	 * Codes passed to onError; SUCCESS_CACHEUPTODATE also equals 1, so a code is only meaningful
	 * together with the callback that received it.
	 */
	public static int ERROR_SERVER = 1, ERROR_PARSING=2, ERROR_DB = 3, ERROR_CONNECTION=4;
	public static int SUCCESS_DBUPDATED = 0, SUCCESS_CACHEUPTODATE = 1;
	private static final String TAG = TableSyncService.class.getCanonicalName();
	/**
	 * Reset from each intent; IntentService handles intents one at a time, so one request's names
	 * are not mixed with another's.
	 */
	private String mTableNames = "";
	private SyncProgressListner mListener;
	public TableSyncService(String name) {
		super(name);
		// The listener is the SyncManager singleton; each callback below is still guarded against
		// null.
		mListener = SyncManager.getInstance();
	}

	public TableSyncService() {
		this("TableSyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent must carry extras, since getExtras() returns null when there are none and
		// this line would then throw.
		mTableNames = intent.getExtras().getString("tableName");
		// A missing flag reads as false, which skips the unchanged-content check and applies the
		// download.
		boolean ignoreOnDuplicate = intent.getExtras().getBoolean("ignoreOnDuplicate");
		String url = AppConfig.getTableSyncURL(mTableNames);
		performSync(url, ignoreOnDuplicate);
	}

	private void performSync(String url, boolean ignoreOnDuplicate) {
		if(mListener!=null)mListener.syncStarted(mTableNames);
		// Hashing the URL gives each distinct set of table names its own stored content hash.
		String key = Utility.md5(url);
		String content;
		DownloadUtil.WebResult result;
		try {
			// Any exception while fetching, including I/O failures, is reported as
			// ERROR_CONNECTION; a reply other than 200 is reported as ERROR_SERVER.
			result = DownloadUtil.downloadUrl(url);
			if (result.statusCode != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Unexpected status code recieved: "
						+ result.statusCode);
				if(mListener!=null)mListener.onError(mTableNames, ERROR_SERVER, "Server Error. Status Code: " + result.statusCode);
				return;
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exception while fetching content " + ex.getMessage());
			if(mListener!=null)mListener.onError(mTableNames, ERROR_CONNECTION,
					"Error during synchronization: " + ex.getMessage());
			return;
		}
		content = result.content;
		String contentMD5 = Utility.md5(content);
		// When the body hash equals the one saved after the last full success, the database is
		// left alone and onSuccess gets SUCCESS_CACHEUPTODATE with false.
		if (ignoreOnDuplicate) {
			String previous = SyncManager.getInstance().getFromPreference(key);
			if (contentMD5.equals(previous)) {
				if(mListener!=null)mListener.onSuccess(mTableNames, SUCCESS_CACHEUPTODATE, false);
				return;
			}
		}
		List<DataTable> list ;
		try {
			// Any exception from parsing, including a failed cast of "tables" or "rows", ends the
			// run as ERROR_PARSING before any table is touched.
			list = parseJSONData(content);
		} catch (Exception e) {
			Log.e(TAG, "Exception while parsing content " + e.getMessage());
			if(mListener!=null)mListener.onError(mTableNames, ERROR_PARSING,
					"Error parsing Data: " + e.getMessage());
			return;
		}
		boolean hasError = false;
		// A failing table is logged and the loop continues, so the other tables are still synced.
		for (DataTable dataTable : list) {
			try {
				SyncManager.getInstance().syncData(dataTable);
			} catch (Exception ex) {
				Log.e(TAG,
						"Exception while syncing table "
								+ dataTable.getTableName() + " Error: "
								+ ex.getMessage());
				hasError = true;
			}
		}
		if (hasError) {
			if(mListener!=null)mListener.onError(mTableNames, ERROR_DB,
					"Some of the tables couldn't be updated: ");
		} else {
			// The hash is saved only when no table failed, so after a partial failure the same
			// content is applied again on the next run.
			SyncManager.getInstance().saveToPreference(key, contentMD5);
			if(mListener!=null)mListener.onSuccess(mTableNames, SUCCESS_DBUPDATED, true);
		}
	}

	/**
	 * Expects {"tables":[{"name":..., "rows":[{column:value,...}]}]}; a missing key throws
	 * JSONException.
	 */
	private List<DataTable> parseJSONData(String json) throws JSONException {
		List<DataTable> dataTables = new ArrayList<DataTable>();
		JSONObject root = new JSONObject(json);
		JSONArray tables = (JSONArray) root.get("tables");
		for (int i = 0; i < tables.length(); i++) {
			JSONObject table = tables.getJSONObject(i);
			String name = table.getString("name");
			// Tables default to RECREATE; "Station" and the key-value table, matched
			// case-insensitively (for example "station"), use UPDATE instead.
			DataTable.SYNC_MODE mode = DataTable.SYNC_MODE.RECREATE;
			if ("Station".equalsIgnoreCase(name)
					|| KeyValueTable.TABLE_NAME.equalsIgnoreCase(name)) {
				mode = DataTable.SYNC_MODE.UPDATE;
			}
			DataTable dataTable = new DataTable(name, mode);
			JSONArray rows = (JSONArray) table.get("rows");
			for (int j = 0; j < rows.length(); j++) {
				Map<String, String> rowMap = new HashMap<String, String>();
				JSONObject row = rows.getJSONObject(j);
				Iterator keys = row.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					// Every value is read as a string, so numbers and booleans reach the table as
					// text. A JSON null stays null.
					String value = row.isNull(key) ? null : row.getString(key);
					rowMap.put(key, value);
				}
				dataTable.addRow(rowMap);
			}
			dataTables.add(dataTable);
		}
		return dataTables;
	}
}
