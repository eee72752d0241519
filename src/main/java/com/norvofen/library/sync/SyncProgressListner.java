package com.norvofen.library.sync;

/**
 * Progress of a sync, reported under the action (table name) that started it.
 */
public interface SyncProgressListner {
	public void syncStarted(String action);

	public void onSuccess(String action, int status, boolean dataModified);

	public void onError(String action, int errorCode, String message);
}
