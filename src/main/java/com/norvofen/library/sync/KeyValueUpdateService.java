/*
 * Runs one key-value refresh per incoming intent on the IntentService worker thread. The
 * comma-separated "keys" extra is split, an UPDATE_STARTED broadcast goes out for each key, and a
 * URL carrying each key's last stored update time is fetched through DownloadUtil. A 200 response
 * is parsed as JSON into KeyValueResponse, and its entries are saved through KeyValueAdaptor. Any
 * other status, or any exception, yields an UPDATE_FAILED broadcast for every requested key. All
 * progress goes out as KEY_VALUE_UPDATE broadcasts, whose EVENT extra names the stage.
 */
package com.norvofen.library.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.util.Utility;

import java.util.List;

public class KeyValueUpdateService extends IntentService {
	
	private static final int HTTPOK = 200;
	public static final String UPDATE_DATA_CHANGED = "UPDATE_DATA_CHANGED";
	
	public static final String UPDATE_ERROR_MSG ="UPDATE_ERROR_MSG"; 

	
	//Status
	public static final String MODIFIED = "MODIFIED";
	
	//Types of events
	public static final String EVENT = "EVENT";
	public static final String KEY_VALUE_UPDATE = "KEY_VALUE_UPDATE";
	public static final String UPDATE_STARTED = "UPDATE_STARTED";
	public static final String UPDATE_FAILED = "UPDATE_FAILED";
	public static final String UPDATE_SUCESSFUL = "update_sucessful";
	
	public static final String USER_INITIATED = "USER_INITIATED"; 

	/**
	 * Set from each intent before syncing and copied only into failure broadcasts; start and
	 * success broadcasts don't carry it.
	 */
	private boolean mIsUserInitiated = false;

	public KeyValueUpdateService() {
		super("KeyValueUpdateService");
	}
	public KeyValueUpdateService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String keys= intent.getExtras().getString("keys");
		mIsUserInitiated = intent.getExtras().getBoolean(USER_INITIATED);
		performSync(Utility.toArray(keys,","));

	}
	
	private void performSync(String[] keys){
		
		try{
			onKeysUpdateStarted(keys);
			String url = createUpdateURL(keys);
			DownloadUtil.WebResult result =  DownloadUtil.downloadUrl(url);
			// Only status 200 counts as success. Any other code, including other 2xx codes, is
			// reported as a failure for every key.
			if(result.getStatusCode()==HTTPOK){
				String response = result.getContent();
				parseResponse(response);
			}else{
				onKeysUpdateCompletedWithError(keys, getErrorMessage());
			}
		}catch(Exception ex){
			// Failures in URL building, download or JSON parsing all end up here. Entries already
			// saved before the exception keep their success broadcast, and every requested key
			// then also gets a failure broadcast.
			ex.printStackTrace();
			onKeysUpdateCompletedWithError(keys, getErrorMessage());
		}
		
	}
	
	
	/**
	 * Only entries whose status equals MODIFIED are written locally. The others still get a
	 * success broadcast with UPDATE_DATA_CHANGED false. A requested key missing from the response
	 * gets no completion broadcast at all.
	 */
	private void parseResponse(String response){
		KeyValueResponse keyValueReponse =  convert(response);
		KeyValueAdaptor adaptor = new KeyValueAdaptor(getApplicationContext());
		List<KeyValue> list = keyValueReponse.getList();
		for(KeyValue dto:list){
			if(MODIFIED.equals(dto.getStatus())){
				adaptor.put(dto.getKey(), dto.getValue(), dto.getLastUpdated());
				onKeysUpdateCompleted(dto.getKey(), true);
			}else{
				onKeysUpdateCompleted(dto.getKey(), false);
			}
		}
	}
	
	private KeyValueResponse convert(String response){
		Gson gson = new Gson();
		return gson.fromJson(response, KeyValueResponse.class);
		
	}
	
	private String getErrorMessage(){
		return "Error Downloading Data";
	}
	
	
	
	
	/**
	 * Builds the base URL, then "/", then key::time pairs joined by "::". For key a with stored
	 * time 1000 and key b with no row, the path is "a::1000::b::-1", where -1 marks a key never
	 * stored.
	 */
	private String createUpdateURL(String[] keys){
		KeyValueAdaptor adaptor = new KeyValueAdaptor(getApplicationContext());
		List<Utility.Pair<String, Long>> lastUpdateInfos = adaptor.getLastUpdated(keys);
		
		StringBuilder sb = new StringBuilder();
		for(Utility.Pair<String, Long> pair:lastUpdateInfos){
			if(sb.length()>0){
				sb.append("::");
			}
			String key = pair.getFirst();
			String timeStamp = pair.getSecond()==null ? "-1" : ""+pair.getSecond();
			sb.append(key+"::"+timeStamp);
		}
		Log.i("KEYVALEU_UDATE", "UPDATE URL ="+AppConfig.getKeyValueFetchUrl()+"/"+sb.toString());
		return AppConfig.getKeyValueFetchUrl()+"/"+sb.toString();
	}
	
	
	private void onKeysUpdateStarted(String[] keys){
		for(String key:keys){
			onKeysUpdateStarted(key);
		}
	}
	
	private void onKeysUpdateStarted(String key){
		Intent i = new Intent(KEY_VALUE_UPDATE);
		i.putExtra(EVENT, UPDATE_STARTED);
		i.putExtra("key", key);
		sendBroadcast(i);
	}
	
	private void onKeysUpdateCompleted(String key,boolean dataUpdated){
		Intent i = new Intent(KEY_VALUE_UPDATE);
		i.putExtra(EVENT, UPDATE_SUCESSFUL);
		i.putExtra("key", key);
		i.putExtra(UPDATE_DATA_CHANGED, dataUpdated);
		sendBroadcast(i);
	}
	
	private void onKeysUpdateCompletedWithError(String[] keys,String error){
		for(String key:keys){
			onKeysUpdateCompletedWithError(key, error);
		}
	}
	
	private void onKeysUpdateCompletedWithError(String key,String error){
		Intent i = new Intent(KEY_VALUE_UPDATE);
		i.putExtra(EVENT, UPDATE_FAILED);
		i.putExtra("key", key);
		i.putExtra(UPDATE_ERROR_MSG, error);
		i.putExtra(USER_INITIATED, mIsUserInitiated);
		sendBroadcast(i);
	}

}
