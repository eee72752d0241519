package com.norvofen.library.sync;

/**
 * One entry of the backend's key-value answer; status MODIFIED carries a new value.
 */
public class KeyValue {
	private String key;
	private String value;
	private String status;
	private long lastUpdated;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getStatus() {
		return status;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}
}
