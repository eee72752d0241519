/*
 * Coordinates table and key-value syncing through one eagerly created instance. Table syncs start
 * TableSyncService, and this class's SyncProgressListner methods forward progress to the listener
 * registered under the table name, then drop that listener. syncData writes incoming DataTable
 * rows into the matching local provider by update-or-insert. Auto-sync calls are throttled by
 * per-name last-run times, kept in memory and mirrored into a single SharedPreferences string.
 * initFromContext must run before anything that touches preferences or the content resolver.
 */
package com.norvofen.library.sync;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norvofen.library.db.DBTable;
import com.norvofen.library.db.DataTable;
import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.db.StationTable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("DefaultLocale")
public class SyncManager implements SyncProgressListner {
	
	/**
	 * Preference key for the int flag read by isRunningForFirstTime. Giving it a different name
	 * makes every install count as a first run again.
	 */
	private static final String APP_VERSION = "APP_VERSION_5_6";
	//Key value auto sync frequency set to 2 hours
	private static final long KEY_VALUE_AUTO_SYNC_FREQUENCY = 1000*60*60*2;
	
	//Table auto sync frequency set to 22 hours
	private static final long AUTO_SYNC_FREQUENCY = 1000*60*60*22;
	private static final String TAG = SyncManager.class.getCanonicalName();
	/**
	 * Preference key for the encoded name:time map (such as "a:1---b:2"), which
	 * loadAutoSynchLastUpdate reads and saveAutoSyncLastUpdated rewrites.
	 */
	private static final String TABLE_SYNC_DATA_KEY = "TABLE_SYNC_DATA_KEY_NEW";
	
	
	
	/**
	 * Created at class load, before any Context exists, so its resolver and preferences stay null
	 * until initFromContext runs.
	 */
	private static SyncManager mInstance = new SyncManager();
	
	public static SyncManager getInstance(){
		return mInstance;
	}
	
	/**
	 * Each call replaces the resolver and preferences and reloads the stored times into
	 * mAutoSyncLastUpdated, overwriting matching in-memory entries.
	 */
	public  void initFromContext(Context context){
		mContentResolver = context.getContentResolver();
		mSharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
		mEditor = mSharedPreferences.edit();
		loadAutoSynchLastUpdate();
	}
	
	private SharedPreferences mSharedPreferences;

	private ContentResolver mContentResolver;

	private SharedPreferences.Editor mEditor;
	
	private Map<String, DBTable> mDBTables = new HashMap<String, DBTable>(10);


	/**
	 * Progress listeners keyed by action, which is the table name for syncTable. isSyncInProgress
	 * reports whether an entry is present, and weak references let listeners be collected while
	 * still registered.
	 */
	private ConcurrentHashMap<String, WeakReference<SyncProgressListner>> mListners;
	
	/**
	 * Table names whose auto-sync is running; each key maps to itself.
	 */
	ConcurrentHashMap<String, String> mAutoSyncProgressTracker;
	
	/**
	 * Last auto-sync time in milliseconds, per table name or per key string. A name that is absent
	 * reads as 0.
	 */
	ConcurrentHashMap<String, Long> mAutoSyncLastUpdated;
	
	private ConcurrentHashMap<String, WeakReference<DataSyncListner>> mDataListners;


	/**
	 * Registers the station and key-value tables under lower-cased names. syncData accepts only
	 * tables registered here.
	 */
	@SuppressLint("DefaultLocale")
	private SyncManager() {
		StationTable stationTable = new StationTable();
		mDBTables.put(stationTable.getTableName().toLowerCase(), stationTable);
		KeyValueTable keyValueTable = new KeyValueTable();
		mDBTables.put(keyValueTable.getTableName().toLowerCase(), keyValueTable);
		mListners = new ConcurrentHashMap<String, WeakReference<SyncProgressListner>>();
		mAutoSyncProgressTracker = new ConcurrentHashMap<String, String>();
		mAutoSyncLastUpdated = new ConcurrentHashMap<String, Long>();
		mDataListners = new ConcurrentHashMap<String, WeakReference<DataSyncListner>>();
	}

	public static boolean isDeviceOnline() {
		return true;
	}
	
	public void syncAll() throws SyncException{
	}
	
	
	/**
	 * Skips the call when an earlier auto-sync for the table hasn't reported back yet. Otherwise
	 * it syncs, with no listener, if more than 22 hours have passed since the last successful
	 * auto-sync.
	 */
	public void autoSync(Context context, String tableName) {
		if(isAutoSyncRunning(tableName)){
			Log.i(TAG, "AutoSync already running for Table: "+tableName);
		}else{
			long lastTimeUpdate = getLastUpdatedDate(tableName);
			if (System.currentTimeMillis()-lastTimeUpdate>AUTO_SYNC_FREQUENCY) {
				this.addToSyncProgressTracker(tableName);
				Log.i(TAG, "Starting AutoSync for table:"+tableName);
				this.syncTable(context, tableName,null);
			}else{
				Log.i(TAG, "Update not required for table:"+tableName);
			}
		}
	}
	
public void autoSyncKeyValue(Context context, String keys){
	autoSyncKeyValue(context, keys, KEY_VALUE_AUTO_SYNC_FREQUENCY);
}
	
	/**
	 * The whole keys string is the throttle key, so "a,b" and "b,a" are tracked separately. The
	 * time is saved when the service starts, not when it finishes, so a failed fetch still waits
	 * out diff. A never-synced string reads as 0, which makes the elapsed time the full clock
	 * value, so a sync starts.
	 */
	public void autoSyncKeyValue(Context context, String keys, long diff){
		long lastTimeUpdate = getLastUpdatedDate(keys);
		long timeElapsed = (System.currentTimeMillis()-lastTimeUpdate); 
		if (timeElapsed >diff) {
			Log.i(TAG, "Starting AutoSync for KV:"+keys);
			Intent startIntent = new Intent(context, KeyValueUpdateService.class);
			startIntent.putExtra(KeyValueUpdateService.USER_INITIATED, false);
			startIntent.putExtra("keys",keys);
			context.startService(startIntent);
			this.saveAutoSyncLastUpdated(keys);
		}else{
			Log.i(TAG, "Update not required for keys:"+keys);
		}
	}
	
	
	private void addToSyncProgressTracker(String tableName){
		mAutoSyncProgressTracker.put(tableName, tableName);
	}
	
	/**
	 * Saves the time and clears the marker only for tables started by autoSync. Syncs started
	 * directly through syncTable leave the throttle untouched.
	 */
	private void updateAutoSyncOnSuccess(String tableName){
		if(mAutoSyncProgressTracker.containsKey(tableName)){
			saveAutoSyncLastUpdated(tableName);
			mAutoSyncProgressTracker.remove(tableName);
		}
	}
	
	/**
	 * Clears the marker without saving a time, so the next autoSync call retries at once.
	 */
	private void updateAutoSyncOnError(String tableName){
		if(mAutoSyncProgressTracker.containsKey(tableName)){
			mAutoSyncProgressTracker.remove(tableName);
		}
	}
	
	
	private long getLastUpdatedDate(String tableName){
		long lastTimeUpdate = 0;
		if(mAutoSyncLastUpdated.containsKey(tableName)){
			lastTimeUpdate = mAutoSyncLastUpdated.get(tableName);
		}
		return lastTimeUpdate ;
	}

	/**
	 * Parses the stored values with Long.parseLong, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private synchronized void loadAutoSynchLastUpdate() {
		String encodeData = getFromPreference(TABLE_SYNC_DATA_KEY);
		if(encodeData==null) encodeData="";
		Map<String, String> map = decodeToMap(encodeData);
		
		for(Map.Entry<String, String> entry: map.entrySet()){
			mAutoSyncLastUpdated.put(entry.getKey(), Long.parseLong(entry.getValue()));
			Log.v(TAG, "loadAutoSynchLastUpdate: Key "+entry.getKey()+" =  "+entry.getValue());
		}
	}

	/**
	 * Re-reads the stored map, sets this name's entry and writes the map back, so names saved
	 * earlier in other sessions are kept.
	 */
	private synchronized void saveAutoSyncLastUpdated(String tableName) {
		Long udpatedTime = System.currentTimeMillis();
		mAutoSyncLastUpdated.put(tableName, udpatedTime);
		String encodeData = getFromPreference(TABLE_SYNC_DATA_KEY);
		if(encodeData==null) encodeData="";
		Log.i(TAG, "Feteched sync data from Shared Preference: "+encodeData);
		Map<String, String> map = decodeToMap(encodeData);
		map.put(tableName, String.valueOf(udpatedTime));
		String outData = encodeMap(map);
		saveToPreference(TABLE_SYNC_DATA_KEY, outData);
		Log.i(TAG, "Stored in Shared Preference: "+outData);
	}
	
	/**
	 * Joins entries as key:value separated by "---". HashMap iteration order means the entry order
	 * can change between writes.
	 */
	private synchronized String encodeMap(Map<String,String> map){
		StringBuilder sb = new StringBuilder(""); 
		int counter=0;
		for(Map.Entry<String, String> entry: map.entrySet()){
			if(counter>0){
				sb.append("---");
			}
			sb.append(entry.getKey()+":"+entry.getValue());
			counter++;
		}
		return sb.toString();
	}
	
	/**
	 * An empty string yields an empty map. Only pieces containing ':' count, and from each one
	 * only the text before the first ':' and the text up to the next ':' are kept. So a name
	 * round-trips only if it contains neither ':' nor '---'.
	 */
	private Map<String, String> decodeToMap(String data){
		Map<String, String> map = new HashMap<String, String>();
		String[] pairs = data.split("---");
		for(String pair : pairs){
			if(pair.contains(":")){
				String[] items = pair.split(":");
				map.put(items[0], items[1]);
				
			}
			
		}
		return map;
	}
	
	/**
	 * Checks values rather than keys, which gives the same answer because addToSyncProgressTracker
	 * stores each name as both key and value.
	 */
	private boolean isAutoSyncRunning(String tableName){
		return this.mAutoSyncProgressTracker.contains(tableName);
	}

	/**
	 * Registers the listener before starting TableSyncService so the callbacks can find it. A null
	 * listener is registered too, which keeps isSyncInProgress true until onSuccess or onError.
	 * Always returns true.
	 */
	public boolean syncTable(Context context, String tableName, SyncProgressListner listner){
		registerSyncListner(tableName, listner);
		Intent startIntent = new Intent(context, TableSyncService.class);
		startIntent.putExtra("ignoreOnDuplicate", false);
		startIntent.putExtra("tableName", tableName);
		context.startService(startIntent);
		return true;
	}
	
	
	public void registerSyncListner(String action, SyncProgressListner listner){
		Log.i(TAG, " Registering..");
		mListners.put(action, new WeakReference<SyncProgressListner>(listner));
	}
	
	public void unRegisterSyncListner(String action){
		mListners.remove(action);
	}


	/**
	 * Throws SyncException for an unknown table. Columns the local table lacks are dropped, and
	 * each row is matched on the table's unique column by update-or-insert. The table's data
	 * listener is told the values actually written, and the number of rows processed is returned.
	 */
	public int syncData(DataTable dataTable) throws SyncException {
		String tableName = dataTable.getTableName().toLowerCase();
		DBTable localTable = mDBTables.get(tableName);
		if(localTable==null){
			throw new SyncException("Table "+tableName+" not found in local db");
		}
		// RECREATE empties the local table first, so the incoming rows replace all existing data.
		if(dataTable.getSyncMode()==DataTable.SYNC_MODE.RECREATE){
			getContentResolver().delete(localTable.getContentUri(), null, null);
		}
		List<Map<String, String>> rows = dataTable.getAllRows();
		int recordCount = 0;
		for(Map<String, String> row:rows){
			ContentValues values = new ContentValues();
			for(Map.Entry<String, String> entry : row.entrySet()){
				if(localTable.hasColumn(entry.getKey())){
					values.put(entry.getKey(), entry.getValue());
				}
			}
			//Find primary key. For now lets assume that every table has only one unique column that defines the rows uniquely
			String primaryKey = localTable.getUniqueColumnName();
			String primaryKeyValue = values.getAsString(primaryKey);
			updateOrInsert(getContentResolver(), localTable.getContentUri(), primaryKey, primaryKeyValue, values);
			// Looked up by the local table's own name, not the lower-cased map key, so data
			// listeners must register under that exact name.
			DataSyncListner dlist =  getDataListener(localTable.getTableName());
			if(dlist!=null){
				dlist.onDataSynced(localTable.getTableName(), values);
			}
			recordCount++;
			
			
		}
		Log.v(TAG, "Total Record inserted for table "+dataTable.getTableName()+" : "+recordCount);
		return recordCount;
	}
	
	private void updateOrInsert(ContentResolver resolver,Uri contentUri,String primaryKey, String primaryKeyValue, ContentValues values){
		//Try update first
		String selectionClause = primaryKey +" = ?";
        String[] selectionArgs = {primaryKeyValue};
        int rowsUpdated =  resolver.update(contentUri, values, selectionClause, selectionArgs);
        if(rowsUpdated>0){
        	Log.v(TAG," Updated data for : "+primaryKey+" : "+primaryKeyValue);
        }else{
        	Log.v(TAG," Inserting data for : "+primaryKey+" : "+primaryKeyValue);
        	//Inserting for the first time
        	resolver.insert(contentUri, values);
        }
	}

	private ContentResolver getContentResolver() {
		return mContentResolver;
	}
	


	/**
	 * True while a listener entry exists for the action, that is, from registration until
	 * onSuccess, onError or unRegisterSyncListner removes it.
	 */
	public  synchronized boolean isSyncInProgress(String actionName) {
		//Check for an entry in HashMap. If supplied actionName exists in HashMap.
		//Then sync is in progress for the action.
		if(mListners.containsKey(actionName)){
			return true;
		}else{
			return false;
		}
	}
	
	public void saveToPreference(String key, String value){
		mEditor.putString(key, value);
		mEditor.commit();
	}
	public String getFromPreference(String key){
		return mSharedPreferences.getString(key, null);
	}
	public int getFromPreference(String key, int defaultValue){
		return mSharedPreferences.getInt(key, defaultValue);
	}
	public void saveToPreference(String key, int value){
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	private void removeListner(String action) {
		mListners.remove(action);
	}
	
	public void addDataSyncListener(String tableName, DataSyncListner list){
		mDataListners.put(tableName, new WeakReference<DataSyncListner>(list));
	}

	private DataSyncListner getDataListener(String tableName) {
		WeakReference<DataSyncListner> ref = mDataListners.get(tableName);
		return ref!=null?ref.get():null;
	}


	@Override
	public void syncStarted(String action) {
		Log.v(TAG, "Sync Started for "+action);
		if(mListners.containsKey(action)){
			WeakReference<SyncProgressListner> ref = mListners.get(action);
			SyncProgressListner listner = ref.get();
			if(listner!=null){
				listner.syncStarted(action);
			}
		}
		
	}

	/**
	 * Updates the throttle first, then removes the listener before calling it, so each
	 * registration is notified at most once.
	 */
	@Override
	public void onSuccess(String action, int status, boolean dataModified) {
		updateAutoSyncOnSuccess(action);
		Log.v(TAG, "Synch Succcess for "+action+" Status = "+status);
		if(mListners.containsKey(action)){
			WeakReference<SyncProgressListner> ref = mListners.get(action);
			removeListner(action);
			SyncProgressListner listner = ref.get();
			if(listner!=null){
				listner.onSuccess(action, status, dataModified);
			}
		}
	}

	@Override
	public void onError(String action, int errorCode, String message) {
		updateAutoSyncOnError(action);
		Log.v(TAG, "Synch Error for "+action+" MEssage = "+message);
		if(mListners.containsKey(action)){
			WeakReference<SyncProgressListner> ref = mListners.get(action);
			removeListner(action);
			SyncProgressListner listner = ref.get();
			if(listner!=null){
				listner.onError(action, errorCode, message);
			}
		}
		
	}
	
	/**
	 * True only while the stored flag is 0. The first such call stores 1, so later calls return
	 * false.
	 */
	public boolean isRunningForFirstTime(){
		int value = getFromPreference(APP_VERSION, 0);
		if(value==0){
			saveToPreference(APP_VERSION, value+1);
		}
		return (value==0)?true:false;
		
	}


}
