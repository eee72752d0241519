/*
 * Base fragment that shows a toast and refreshes its view when a local FOOTBALL_MESSAGE broadcast
 * arrives, and can poll for new data while it is resumed. onResume registers the receiver and
 * starts the RefreshHandler. The handler calls updateUIWhenRequired, which requests a key update
 * and schedules the next run 60 s later. onPause unregisters the receiver and drops any pending
 * run. Subclasses turn polling on by overriding hasAutoUpdateFeature and getKeyForAutoUpdate.
 */
package com.pellatra.football.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.KeyValueUtil;
import com.pellatra.football.FootBallDataStoreImpl;

public abstract class FootBallFragmentBase extends KeyValueSupportFragment implements AdapterView.OnItemClickListener {
    public static final String FOOTBALL_MESSAGE = "FOOTBALL_MESSAGE";
    /**
     * Created on the first resume and kept across pause and resume cycles.
     */
    private RefreshHandler mRedrawHandler;
    static int counter = 0;

    /**
     * Set to the wall-clock time of each reload request.
     */
    long mLastTimeDataRefreshed = 0;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the fragment is detached, when it has no activity for a
            // toast or view.
            if (!isAdded()) {
                return;
            }
            if (refreshMenu != null)
                MenuItemCompat.setActionView(refreshMenu, null);
            // Missing "alert" extra means the toast is shown.
            boolean shouldAlert = intent.getBooleanExtra("alert", true);
            String msgType = intent.getStringExtra("msgType");
            String msg = intent.getStringExtra("msg");

            String message = "Data Updated.";
            // Type "e" reports an error; any other type counts as success and redraws the view.
            if (msgType.equals("e")) {
                message = "Error Downloading :" + msg;
            } else {
                reset();
            }
            if (shouldAlert) {
                Toast.makeText(FootBallFragmentBase.this.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    protected abstract void reset();



    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(FOOTBALL_MESSAGE));
        if (hasAutoUpdateFeature()) {
            // Later resumes wait one minute; the first resume creates the handler and fires after
            // 1000 ms.
            long registerAfter = 1 * 60 * 1000;
            if (mRedrawHandler == null) {
                mRedrawHandler = new RefreshHandler(FootBallFragmentBase.this);
                registerAfter = 1000;
            }
            mRedrawHandler.runAfter(registerAfter);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister since the fragment is no longer in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        // Removing the pending message stops polling while the fragment is in the background.
        if (mRedrawHandler != null)
            mRedrawHandler.reset();

    }


    @Override
    public void onSuccessOnMain(String action, int serverStatus, boolean dataModified) {
        super.onSuccessOnMain(action, serverStatus, dataModified);
        // Reloading the store first lets reset redraw from the freshly saved data.
        if (dataModified) {
            FootBallDataStoreImpl.getInstance().reloadFromDB(getActivity(), getKey());
        }

        reset();
    }

    @Override
    public String getBackendTableName() {
        return "";
    }

    public abstract String getShareString();


    /**
     * Uses what-code 0 for its only message kind and forwards each one to the fragment.
     */
    static class RefreshHandler extends Handler {

        private final FootBallFragmentBase mFragment;

        RefreshHandler(FootBallFragmentBase parent) {
            mFragment = parent;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i("MatchDetailActivity", "UpdateUIWhen Required");

            mFragment.updateUIWhenRequired();


        }

        public void runAfter(long delayMillis) {
            Log.i("FootballFragBase", "runAfter =" + delayMillis);
            // Clearing earlier messages keeps at most one scheduled refresh.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void reset() {
            removeMessages(0, null);
        }
    }

    public void updateUIWhenRequired() {
        String key = getKeyForAutoUpdate();
        // A null key skips the reload and does not reschedule, so polling stops.
        if (key != null) {
            requestDataReload(key);
            mRedrawHandler.runAfter(60 * 1000);
        }
    }

    private void requestDataReload(String key) {
        Activity ac = getActivity();
        // With no activity the request is skipped and mLastTimeDataRefreshed is left unchanged.
        if (ac != null) {
            mLastTimeDataRefreshed = System.currentTimeMillis();

            KeyValueUtil.requestKeyUpdate(getActivity(), key, false);
        }
    }

    /**
     * Default of null means no key is polled.
     */
    protected String getKeyForAutoUpdate() {
        return null;
    }

    /**
     * Default of false means onResume never starts the handler.
     */
    protected boolean hasAutoUpdateFeature() {
        return false;
    }
}
