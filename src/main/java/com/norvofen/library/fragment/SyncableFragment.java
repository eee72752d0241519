/*
 * Adds a refresh action and sync-status handling on top of BaseFragment for fragments backed by a
 * backend table. When getBackendTableName is non-null, the options menu gets a refresh item whose
 * action view shows a spinner while SyncManager reports a sync for that table, and pressing the
 * item calls syncData. SyncManager callbacks are posted through a Handler bound to the thread that
 * ran onCreate and then dispatched to the matching OnMain method. Between onResume and onPause it
 * also listens for UI-update broadcasts and forwards their key to onUiUpdateRequest.
 */
package com.norvofen.library.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.norvofen.library.R;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.sync.SyncProgressListner;
import com.norvofen.library.update.UpdateConstants;

public abstract class SyncableFragment extends BaseFragment implements
		SyncProgressListner {
	protected MenuItem refreshMenu;
	/**
	 * A snapshot taken in onCreateOptionsMenu and onResume. The sync callbacks do not update it.
	 */
	private boolean isSynchInProgress;
	private Handler mHanlders;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure here is printed and ignored, so creation continues and the Handler is still
		// created.
		try{
		setHasOptionsMenu(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		mHanlders = new Handler();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// A null table name means no refresh item, and refreshMenu stays null, which every later
		// use checks.
		if (getBackendTableName() != null) {
			inflater.inflate(R.menu.refresh_menu, menu);
			refreshMenu = menu.findItem(R.id.my_menu_refresh);
			isSynchInProgress = SyncManager.getInstance().isSyncInProgress(
					getBackendTableName());

			// Restores the spinner when the menu is rebuilt while a sync is still running.
			if (isSynchInProgress) {
				MenuItemCompat.setActionView(refreshMenu,
						R.layout.indeterminate_progress_action);
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		// The action view is cleared before the superclass saves state.
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, null);
		}
		super.onSaveInstanceState(icicle);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.my_menu_refresh) {
			syncData();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the spinner and then starts a table sync with this fragment as the listener.
	 * onSuccessOnMain or onErrorOnMain clears the spinner.
	 */
	protected void syncData() {
		if (refreshMenu != null)
			MenuItemCompat.setActionView(refreshMenu,
					R.layout.indeterminate_progress_action);
		SyncManager.getInstance().syncTable(getActivity(),
				getBackendTableName(), this);

	}

	public abstract String getBackendTableName();

	@Override
	public void onResume() {
		super.onResume();
		// Re-attach to a sync that is still running
		if (getBackendTableName() != null) {
			isSynchInProgress = SyncManager.getInstance().isSyncInProgress(
					getBackendTableName());
			// Registers only while the sync is still running, so a sync started before a pause can
			// still report its result here.
			if (isSynchInProgress) {
				SyncManager.getInstance().registerSyncListner(
						getBackendTableName(), this);
			}

		}
		// The activity is null-checked here and in onPause, so registration and unregistration
		// happen only while attached.
		Activity activity = getActivity();
		if (activity != null) {
			IntentFilter f = new IntentFilter();
			f.addAction(UpdateConstants.UI_UPDATE_REQUIRED);
			activity.registerReceiver(mUpdateListener, new IntentFilter(f),
					UpdateConstants.getUpdatePermission(activity), null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Activity activity = getActivity();
		if (activity != null) {
			activity.unregisterReceiver(mUpdateListener);
		}
	}

	protected void onUiUpdateRequest(String key) {

	}

	private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(UpdateConstants.UI_UPDATE_REQUIRED)) {
				// The key is final so the posted Runnable can capture it.
				final String key = intent.getExtras().getString(
						UpdateConstants.UI_UPDATE_KEY);
				mHanlders.post(new Runnable() {

					@Override
					public void run() {
						onUiUpdateRequest(key);
					}
				});

			}
		}
	};

	@Override
	public void syncStarted(final String action) {
		// Each of the three listener callbacks is posted in the same way rather than run on the
		// calling thread.
		mHanlders.post(new Runnable() {

			@Override
			public void run() {
				syncStartedOnMain(action);
			}
		});
	}

	@Override
	public void onSuccess(final String action, final int status,
			final boolean dataModified) {
		mHanlders.post(new Runnable() {

			@Override
			public void run() {
				onSuccessOnMain(action, status, dataModified);
			}
		});
	}

	@Override
	public void onError(final String action, final int errorCode,
			final String message) {
		mHanlders.post(new Runnable() {

			@Override
			public void run() {
				onErrorOnMain(action, errorCode, message);
			}
		});

	}

	/**
	 * A no-op hook for a started sync.
	 */
	public void syncStartedOnMain(String action) {

	}

	public void onSuccessOnMain(String action, int status, boolean dataModified) {
		if (refreshMenu != null)
			MenuItemCompat.setActionView(refreshMenu, null);
	}

	/**
	 * Shows fixed text and ignores the message passed in.
	 */
	public void onErrorOnMain(String action, int errorCode, String message) {
		if (refreshMenu != null)
			MenuItemCompat.setActionView(refreshMenu, null);
		if (getActivity() != null)
			Toast.makeText(getActivity(), "Error downloading data...",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the last snapshot, not a live SyncManager query.
	 */
	protected boolean isSyncUnderProgress() {
		return isSynchInProgress;

	}

}
