/*
 * Sets up the process once at start: the sync manager, the provider authority, the match data
 * store and its database contents, a listener for key-value update broadcasts, and the first match
 * alarm. A successful update broadcast with changed data reloads the matching part of the store
 * and then broadcasts a UI refresh tagged MATCH_SUMMARY; a failure goes to an empty hook.
 */
package com.pellatra.football;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.KeyValueUpdateService;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.update.UpdateConstants;

public class FreeKickApplication extends Application {

	private static boolean s_isEmbedded = false;
	@Override
	public void onCreate() {
		super.onCreate();
		SyncManager.getInstance().initFromContext(getApplicationContext());
		KeyValueContentProvider.setAuthority("com.norvofen.football.keyvalue.contentprovider");
		FootBallDataStoreImpl impl = (FootBallDataStoreImpl)FootBallDataStoreImpl.getInstance();
		impl.init(getApplicationContext());
		impl.loadDataFromDB(getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(KeyValueUpdateService.KEY_VALUE_UPDATE);
		// Only senders that hold the update permission can deliver to this receiver.
		this.registerReceiver(mUpdateListener, new IntentFilter(filter), UpdateConstants.getUpdatePermission(this), null);
		// Runs after loadDataFromDB because it scans the store's match list to choose which match
		// to arm.
		FootBallUtil.setUpMatchAlarm(getApplicationContext());
	}
	
	/**
	 * When this is set, MatchAlarm skips notifications if the package it checks for is installed.
	 */
	public static void setAsEmbeddedApp(boolean embed){
		s_isEmbedded = embed;
	}
	
	public static boolean isEmbeddedApp(){
		return s_isEmbedded;
	}
	 private BroadcastReceiver mUpdateListener = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(KeyValueUpdateService.KEY_VALUE_UPDATE)){
					String key = intent.getExtras().getString("key");
					// A missing changed flag counts as changed, so the store still reloads; the
					// revision is always passed as 0.
					boolean dataModifed = intent.getExtras().getBoolean(KeyValueUpdateService.UPDATE_DATA_CHANGED, true);
					String event = intent.getExtras().getString(KeyValueUpdateService.EVENT);
					if(KeyValueUpdateService.UPDATE_SUCESSFUL.equals(event)){
						onSuccessOnMain(key, 0, dataModifed);
					}else if(KeyValueUpdateService.UPDATE_FAILED.equals(event)){
						String msg = intent.getExtras().getString(KeyValueUpdateService.UPDATE_ERROR_MSG);
						boolean userInitiated = intent.getExtras().getBoolean(KeyValueUpdateService.USER_INITIATED);
						onErrorOnMain(key, 0, msg, userInitiated);
					}
					
				}
			}
			
		 };
		 
		
		 protected void onErrorOnMain(String key, int revision, String msg,
					boolean userInitiated){
			 
		 }
		protected void onSuccessOnMain(String key, int revision,
				boolean dataModifed){
			if(dataModifed){
			// Both keys reload under their own key but refresh the UI under MATCH_SUMMARY.
			// Match-update keys are matched by prefix, so the null check is needed only on that
			// branch.
			if(FootBallDataStore.GROUP_STANDING_KEY.equals(key) || FootBallDataStore.MATCH_SUMMARY.equals(key)){
				FootBallDataStoreImpl.getInstance().reloadFromDB(this, key);
				
				sendUIRefreshRequired(FootBallDataStore.MATCH_SUMMARY);
			}else if(key != null && key.startsWith(FootBallDataStore.MATCH_UPDATE)){
				FootBallDataStoreImpl.getInstance().loadMatchUpdateFromDB(this, key);
				sendUIRefreshRequired(FootBallDataStore.MATCH_SUMMARY);
			}
			}
			
		}
		
		public void sendUIRefreshRequired(String what){
			Intent intent1 = new Intent(UpdateConstants.UI_UPDATE_REQUIRED);
			intent1.putExtra(UpdateConstants.UI_UPDATE_KEY, what);
			sendBroadcast(intent1);
		}
}
