/*
 * Base activity that, while in the foreground, listens for UI-update broadcasts and hands the key
 * each one carries to the subclass through onUiUpdateRequest. The receiver is registered in
 * onResume and removed in onPause, so broadcasts sent while paused are never seen. The handler
 * made in onCreate runs each callback after onReceive has returned.
 */
package com.pellatra.football.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.norvofen.library.activities.AdAwareActivity;
import com.norvofen.library.update.UpdateConstants;

public abstract class FootBallActivityBase extends AdAwareActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHanlders=new Handler();
	}
	@Override
	public void onResume(){
		super.onResume();
		IntentFilter f=new IntentFilter();
		f.addAction(UpdateConstants.UI_UPDATE_REQUIRED);
		// Only senders holding the permission from UpdateConstants.getUpdatePermission reach this
		// receiver, and the null scheduler makes onReceive run on the main thread.
		registerReceiver(mUpdateListener, new IntentFilter(f), UpdateConstants.getUpdatePermission(this), null);
	}
	@Override
	public void onPause(){
		super.onPause();
		unregisterReceiver(mUpdateListener);
	}
	private Handler mHanlders;
	public abstract void onUiUpdateRequest(String key);
	private BroadcastReceiver mUpdateListener=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(UpdateConstants.UI_UPDATE_REQUIRED)) {
				final String key=intent.getExtras().getString(UpdateConstants.UI_UPDATE_KEY);
				mHanlders.post(new Runnable() {
					@Override
					public void run() {
						onUiUpdateRequest(key);
					}
				});
			}
		}
	};
}
