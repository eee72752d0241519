/*
 * Holds string values in a process-wide in-memory map behind an eagerly created singleton. The map
 * is not saved anywhere, so values last only while the process runs. Each accessor is synchronized
 * on the single instance.
 */
package com.norvofen.library.util;

import java.util.HashMap;
import java.util.Map;

public class PersistanceManager {
	private static PersistanceManager _instance =  new PersistanceManager();
	private Map<String, Object> map ;
	private PersistanceManager(){
		map = new HashMap<String, Object>();
	}
	public static PersistanceManager getInstance(){
		return _instance;
	}
	public synchronized int getIntValue(String key){
		// Returns Integer.MIN_VALUE when the key is absent; a stored string that is not a number
		// makes parseInt throw.
		return map.containsKey(key)?Integer.parseInt((String)map.get(key)):Integer.MIN_VALUE;
		
	}
	public synchronized int getIntValue(String key, int defValue){
		return map.containsKey(key)?Integer.parseInt((String)map.get(key)):defValue;
	}
	public synchronized void putIntValue(String key, int value){
		map.put(key, String.valueOf(value));
		
	}
	public synchronized void putStringValue(String key, String value){
		// String.valueOf turns a null value into the text "null", so getStringValue(key, defValue)
		// then returns "null" rather than the default.
		map.put(key, String.valueOf(value));
		
	}
	public synchronized String getStringValue(String key){
		return (String)map.get(key);
		
	}
	public synchronized String getStringValue(String key, String defValue){
		return map.containsKey(key)?(String)map.get(key):defValue;
	}
}
