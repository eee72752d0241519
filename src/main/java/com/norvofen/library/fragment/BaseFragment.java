/*
 * Base for fragments that report a screen view to analytics each time they start and keep
 * preferences under a per-fragment prefix. The subclass's getFragmentTrackingName serves as both
 * the analytics view name and the key prefix, so two fragments returning the same name read and
 * write the same stored values. All reads and writes go through the PersistanceManager singleton.
 */
package com.norvofen.library.fragment;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.norvofen.library.util.PersistanceManager;

public abstract class BaseFragment  extends AdAwareFragment  {
	protected Tracker myTracker;

	@Override
	public void onStart() {
		super.onStart();
		// The tracker context comes from the hosting activity on every start, and then one view is
		// sent under the fragment's tracking name.
		EasyTracker.getInstance().setContext(getActivity());
		myTracker = EasyTracker.getTracker();
		myTracker.sendView(getFragmentTrackingName());

	}
	public abstract String  getFragmentTrackingName();
	
    public void saveValue(String key, String value) {
        String new_key = getKey(key);
        PersistanceManager.getInstance().putStringValue(new_key, value);

    }

    public String getSavedStringValue(String key) {
        String new_key = getKey(key);
        return PersistanceManager.getInstance().getStringValue(new_key);

    }

    public String getSavedStringValue(String key, String defValue) {
        String new_key = getKey(key);
        return PersistanceManager.getInstance().getStringValue(new_key,defValue);

    }

    public void saveValue(String key, int value) {
        String new_key = getKey(key);

        PersistanceManager.getInstance().putIntValue(new_key, value);
    }

    public int getSavedValueInt(String key) {
        String new_key = getKey(key);

        return PersistanceManager.getInstance().getIntValue(new_key);
    }

    public int getSavedValueInt(String key, int defValue) {
        String new_key = getKey(key);

        return PersistanceManager.getInstance().getIntValue(new_key, defValue);

    }

    /**
     * Namespaces a key with the tracking name; for example, name "Home" and key "count" give
     * "Home.count".
     */
    private String getKey(String key) {
        return getFragmentTrackingName() + "." + key;

    }

    /**
     * Casts the host activity, so a host that is not an ActionBarActivity throws
     * ClassCastException here.
     */
    protected ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

}
