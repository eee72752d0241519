/*
 * Starts KeyValueUpdateService for a comma-separated key list and flags whether the user asked for
 * it; unlike SyncManager.autoSyncKeyValue, it checks no sync interval.
 */
package com.norvofen.library.sync;

import android.content.Context;
import android.content.Intent;

public class KeyValueUtil {
	
	public static void requestKeyUpdate(Context context, String keys, boolean isUserRequest){
		Intent startIntent = new Intent(context, KeyValueUpdateService.class);
		startIntent.putExtra(KeyValueUpdateService.USER_INITIATED, isUserRequest);
		startIntent.putExtra("keys", keys);
		context.startService(startIntent);
		
		
	}

}
