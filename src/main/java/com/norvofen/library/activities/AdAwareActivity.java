package com.norvofen.library.activities;

import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.ads.AdView;

/**
 * Base of the activities: an action bar activity that can show an ad.
 */
public class AdAwareActivity extends ActionBarActivity {

	/**
	 * A layout without an ad view passes null, which is ignored.
	 */
	protected void loadAds(AdView adView) {
		if (adView != null) {
			adView.loadAd();
		}
	}
}
