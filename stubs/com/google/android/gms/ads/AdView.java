package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view, which is not rebuilt here: a plain label that
 * loadAd shows in the place the layouts keep for the ad.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd() {
		// Shows fixed text; the library fetches an ad.
		setText("Ad");
		setVisibility(VISIBLE);
	}
}
