/*
 * Shows one value from the key-value content provider, chosen by the subclass's getKey, and
 * refreshes that value through the key-value update service. Once the activity exists, it starts a
 * CursorLoader that queries the value column for the key and passes the result to onValueLoaded,
 * or calls onNoData when there is no row. A refresh asks KeyValueUtil to update the key and puts a
 * spinner on the refresh item. A receiver active between onResume and onPause turns started,
 * successful and failed broadcasts for this key into spinner changes and error toasts.
 */
package com.norvofen.library.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.widget.Toast;

import com.norvofen.library.R;
import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.KeyValueUpdateService;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.update.UpdateConstants;

public abstract class KeyValueSupportFragment extends SyncableFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * A non-null table name makes SyncableFragment add the refresh menu item.
	 */
	@Override
	public String getBackendTableName() {

		return KeyValueTable.TABLE_NAME;
	}

	@Override
	protected void syncData() {
		// Requests only this fragment's key rather than syncing the whole table. The spinner stays
		// until a success or failure broadcast clears it.
		KeyValueUtil.requestKeyUpdate(getActivity(), getKeyForBackendUpdate(),
				true);

		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu,
					R.layout.indeterminate_progress_action);
		}
	}

	/**
	 * Subclasses may request a different key than the one they display. The receiver still matches
	 * broadcasts against getKey, not against this value.
	 */
	protected String getKeyForBackendUpdate() {
		return getKey();
	}

	protected abstract String getKey();

	@Override
	public void onSuccessOnMain(String action, int status, boolean dataModified) {
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, null);
		}
	}

	/**
	 * This is an overload with an extra flag, not the three-argument base method. The service's
	 * message appears as a toast only when the user started the update.
	 */
	public void onErrorOnMain(String action, int errorCode, String message,
			boolean isUserInitiated) {
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, null);
		}
		if (isUserInitiated && getActivity() != null)
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		startLoader();

	}
	/**
	 * super.onResume has already registered SyncableFragment's UI-update receiver, so this adds a
	 * second receiver.
	 */
	@Override
	public void onResume() {
	    super.onResume();

	    IntentFilter f = new IntentFilter();
	   
		f.addAction(KeyValueUpdateService.KEY_VALUE_UPDATE);
		// The update permission means only broadcasters holding it are delivered here. The
		// registration is paired with the unregister in onPause.
		getActivity().registerReceiver(mUpdateListener,
				new IntentFilter(f), UpdateConstants.getUpdatePermission(getActivity()), null);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    getActivity().unregisterReceiver(mUpdateListener);
	}
	private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(KeyValueUpdateService.KEY_VALUE_UPDATE)) {
				String key = intent.getExtras().getString("key");
				Log.i("KEY_VALUE", "DATA UPDATE = " + key);
				// A missing flag defaults to true, so the data is treated as changed.
				boolean dataModified=intent.getExtras().getBoolean(KeyValueUpdateService.UPDATE_DATA_CHANGED,true);
				// Broadcasts for other keys are logged and ignored.
				if (getKey().equals(key)) {
					String event = intent.getExtras().getString(
							KeyValueUpdateService.EVENT);
					Log.i("KEY_VALUE", "DATA UPDATE = " + key + " EVENT = "
							+ event);
					if (KeyValueUpdateService.UPDATE_STARTED.equals(event)) {
					
						if (refreshMenu != null) {
							MenuItemCompat.setActionView(refreshMenu,
									R.layout.indeterminate_progress_action);
						}


					} else if (KeyValueUpdateService.UPDATE_SUCESSFUL.equals(event)) {
						onSuccessOnMain(key, 0, dataModified);
					} else if (KeyValueUpdateService.UPDATE_FAILED.equals(event)) {
						String message = intent.getExtras().getString(
								KeyValueUpdateService.UPDATE_ERROR_MSG);

						boolean isUserInitiated = intent.getExtras()
								.getBoolean(KeyValueUpdateService.USER_INITIATED);

						// Status and error code are passed as 0 because the broadcast carries
						// neither.
						onErrorOnMain(key, 0, message, isUserInitiated);

					}
					
				}
			}
		}
	};

	protected void startLoader() {
		// Loader id 0. initLoader reuses an existing loader with that id instead of starting a new
		// query.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		String[] projection = { KeyValueTable.COLUMN_VALUE };

		// The selection binds the key as an argument instead of concatenating it into the clause.
		String selectionClause = "key = ?";
		String[] selectionValue={getKey()};
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				KeyValueContentProvider.CONTENT_URI, projection, selectionClause,
				selectionValue, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		try
		{
			// With zero rows, moveToFirst returns false and the count check sends control to
			// onNoData. Any exception, such as a missing column, is printed and swallowed, so
			// neither callback runs.
			cursor.moveToFirst();
			if(cursor.getCount()>0)
				onValueLoaded(cursor.getString(cursor
					.getColumnIndex(KeyValueTable.COLUMN_VALUE)));
			else
			{
				onNoData();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	protected abstract void onValueLoaded(String value);
	/**
	 * A no-op hook that subclasses can override to handle a missing row.
	 */
	protected void onNoData()
	{
		
	}
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		
		
	}

}
